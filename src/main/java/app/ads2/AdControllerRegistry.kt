package app.ads2

import app.ads.admob.AdmobOpenAdController
import app.ads4.BannerAd
import app.ads4.InterstitialAd
import app.ads4.NativeAd

/**
 * 广告控制器注册表与工厂。
 *
 * 职责：
 * - 为指定 adId 维护/创建对应的 [AdController] 实例；
 * - getOrCreate* 方法仅在不存在时创建，new* 方法总是重建并覆盖映射。
 *
 * 线程语义：不加锁。
 */
object AdControllerRegistry {
    /**
     * 广告控制器注册表，key 为 adId。
     */
    val controllers: LinkedHashMap<String, AdController> = LinkedHashMap<String, AdController>()

    /**
     * 获取或创建 [AdmobOpenAdController]。
     *
     * 行为：
     * - 若注册表中不存在 adId 对应项，则创建并放入映射；
     * - 将返回对象的 adId 设置为传入值。
     */
    fun getOrCreateController(adId: String): AdController {
        // An existing entry is returned whatever its type, so a BannerAd stored by newController
        // comes back here unchanged.
        if (controllers[adId] == null) {
            controllers.put(adId, AdmobOpenAdController())
        }
        // adId is reassigned on every lookup, so the returned controller carries its own map key.
        controllers[adId]!!.adId = adId
        return controllers[adId]!!
    }

    /**
     * 创建并覆盖 [BannerAd]。
     *
     * 行为：
     * - 无条件新建并覆盖注册表中同 adId 的映射；
     * - 返回新控制器。
     */
    fun newController(adId: String): AdController {
        // This replaces any earlier controller for adId. Callers still holding the old one keep an
        // instance the registry no longer tracks.
        controllers.put(adId, BannerAd())
        controllers[adId]!!.adId = adId
        return controllers[adId]!!
    }

    /**
     * 获取或创建 [InterstitialAd]。
     *
     * 行为：
     * - 若不存在则创建；
     * - 设置 adId 后返回。
     */
    fun getOrCreateCachedController(adId: String): AdController {
        if (controllers[adId] == null) {
            controllers.put(adId, InterstitialAd())
        }
        controllers[adId]!!.adId = adId
        return controllers[adId]!!
    }

    /**
     * 创建并覆盖 [NativeAd]。
     *
     * 行为：
     * - 无条件新建并覆盖注册表中同 adId 的映射；
     * - 返回新控制器。
     */
    fun newCachedController(adId: String): AdController {
        controllers.put(adId, NativeAd())
        controllers[adId]!!.adId = adId
        return controllers[adId]!!
    }
}
