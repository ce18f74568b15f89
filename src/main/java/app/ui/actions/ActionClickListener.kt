/*
 * Serves several screens with one click listener: actionId picks the branch, and the held object
 * is cast to the type that branch expects, so a mismatched pair throws ClassCastException on
 * click. Ids 0 and 1 log an analytics event and go through an ad before the real action: a
 * rewarded session on the detail screen, an interstitial on the main one. Id 3 clears a search
 * field, 4 hands the click to an item controller, and every other id toggles password visibility.
 */
package app.ui.actions

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import app.ads.InterstitialHelper
import app.ads2.ValueListener
import app.ads3.MaxAdSession
import app.support.AnalyticsLogger
import app.support.RemoteConfigKeys
import com.dalvilio.garrysmod.modapk.ui.list.DetailActivity
import com.dalvilio.garrysmod.modapk.ui.main.MainActivity
import controllers.ItemController
import controllers.PasswordToggleController
import controllers.SearchFieldController

class ActionClickListener(private val `object`: Any, private val actionId: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                val activity = `object` as DetailActivity
                AnalyticsLogger.logEventWithDefaults("downloadClick")
                // The bitmap save is not run here; DownloadCallback gets the session's result code
                // and decides whether the save task runs.
                ValueListener.ValueListenerUtils.sendSuccess(
                    MaxAdSession(
                        activity,
                        9,
                        if (RemoteConfigKeys.reward.isBlank()) "YOUR_REWARDED_AD_UNIT_ID" else RemoteConfigKeys.reward,
                        DownloadCallback(activity, DetailActivity.BitmapSaveTask(activity))
                    )
                )
            }
            1 -> {
                val activity = `object` as MainActivity
                AnalyticsLogger.logEventWithDefaults("homepageClick")
                InterstitialHelper.showInterstitial(activity, 4, MainActivity.OpenListAction)
            }
            3 -> {
                val searchFilter: SearchFieldController = `object` as SearchFieldController
                val searchView: EditText? = searchFilter.editText
                if (searchView != null) {
                    val editable = searchView.text
                    editable?.clear()
                    // updateState is called only when the field exists, after clearing, so the
                    // controller sees the empty text.
                    searchFilter.updateState()
                }
            }
            4 -> {
                val fileNameNotice: ItemController = `object` as ItemController
                fileNameNotice.handleClick()
            }
            else -> {
                val passwordEditText = (`object` as PasswordToggleController).editText
                if (passwordEditText != null) {
                    // The cursor is read before the transformation is swapped, because changing
                    // the transformation method can reset the cursor; it is put back afterwards.
                    val selEnd = passwordEditText.selectionEnd
                    val controller = `object` as PasswordToggleController
                    val transform = controller.editText
                    // A PasswordTransformationMethod means the text is hidden, so removing it
                    // shows the text; any other state, none included, gets hidden.
                    if (transform != null && transform.transformationMethod is PasswordTransformationMethod) {
                        passwordEditText.transformationMethod = null
                    } else {
                        passwordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                    }

                    // selectionEnd is -1 when there is no selection, and that value is not passed
                    // to setSelection.
                    if (selEnd >= 0) {
                        passwordEditText.setSelection(selEnd)
                    }
                    controller.updateState()
                }
            }
        }
    }
}
