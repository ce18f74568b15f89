package app.util

import android.webkit.ValueCallback

/**
 * 将回调收到的字符串写入 owner 的 entries，键为 key.id。
 *
 * 注意：
 * - 回调值会被强制转换为 String，值为 null 或非字符串时会抛出异常。
 */
class HtmlValueCallback<T>(
    val owner: HtmlCache,
    val key: HtmlCache.Slot
) : ValueCallback<Any?> {
    /**
     * Each call replaces the entry stored under key.id, so the latest result wins.
     */
    override fun onReceiveValue(value: Any?) {
        owner.entries[key.id] = value as String
    }
}
