/*
 * Small checks on separate helpers: the probe checker and the crash guard, HTML value caching,
 * error-log upload and filtering, click actions chosen by code, the password toggle, and animator
 * updates sent to different targets. Each test builds its object on the Robolectric application
 * and checks one visible effect.
 */
package lib

import android.animation.ValueAnimator
import android.app.Application
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import app.check.ProbeChecker
import app.logs.ErrorLogFile
import app.logs.ErrorLogFilter
import app.logs.ErrorLogUploadCallback
import app.progress.AnimatorUpdateHandler
import app.ui.actions.ActionClickListener
import app.util.HtmlCache
import app.util.HtmlValueCallback
import com.applovin.exoplayer2.ui.d_2
import com.dalvilio.garrysmod.modapk.widget.ProgressBarView
import app.progress.ItemController
import controllers.PasswordToggleController
import controllers.SearchFieldController
import guard.CrashGuard
import network.JsonResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SmallPartsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun probeWithoutModelIsUnavailable() {
        // With no model loaded, the checker reports text as unavailable.
        assertFalse(ProbeChecker().isAvailable("some text"))
    }

    @Test
    fun crashGuardSkipsOnlyTheObjectThatThrew() {
        val failed = ProbeChecker()
        val other = ProbeChecker()
        // handleThrowable marks only the object it is given. The failed checker still answers
        // false afterwards, rather than throwing.
        CrashGuard.handleThrowable(failed, IllegalStateException("boom"))
        assertTrue(CrashGuard.isObjectCrashing(failed))
        assertFalse(CrashGuard.isObjectCrashing(other))
        assertFalse(failed.isAvailable("some text"))
    }

    @Test
    fun htmlValueIsStoredUnderTheSlotId() {
        val cache = HtmlCache()
        // The value is stored as received, quotes included, under the slot id.
        HtmlValueCallback<String>(cache, HtmlCache.Slot("title")).onReceiveValue("\"Mods\"")
        assertEquals("\"Mods\"", cache.entries["title"])
    }

    /**
     * Each call rewrites error_log_1.json under filesDir/logs, so every test or loop round starts
     * with the file present.
     */
    private fun logs(): ArrayList<ErrorLogFile> {
        val dir = File(app.filesDir, "logs").apply { mkdirs() }
        return arrayListOf(ErrorLogFile(File(dir, "error_log_1.json").apply { writeText("{}") }.path))
    }

    @Test
    fun uploadedLogsAreDeletedOnSuccess() {
        val files = logs()
        // The file is deleted only when the response has no error and success is true.
        ErrorLogUploadCallback(files).onResponse(JsonResponse(null, JSONObject("{\"success\":true}")))
        assertFalse(File(files[0].fileName).exists())
    }

    @Test
    fun logsAreKeptOnErrorOrWithoutSuccess() {
        // Logs are kept in three cases: an error with success true, success false, and no success
        // field at all.
        for (response in listOf(
            JsonResponse(IOException("offline"), JSONObject("{\"success\":true}")),
            JsonResponse(null, JSONObject("{\"success\":false}")),
            JsonResponse(null, JSONObject("{}"))
        )) {
            val files = logs()
            ErrorLogUploadCallback(files).onResponse(response)
            assertTrue(File(files[0].fileName).exists())
        }
        // The filter accepts error_log_ followed by digits and .json. It rejects the name with no
        // digits and the one with a .txt ending; the directory argument is passed as null.
        assertTrue(ErrorLogFilter.accept(null, "error_log_12.json"))
        assertFalse(ErrorLogFilter.accept(null, "error_log_.json"))
        assertFalse(ErrorLogFilter.accept(null, "error_log_12.txt"))
    }

    @Test
    fun searchClearIsSeenByTheUpdate() {
        val field = EditText(app).apply { setText("creeper") }
        val controller = SearchFieldController(field)
        // Code 3 clears the field, and the controller's query follows the cleared text.
        ActionClickListener(controller, 3).onClick(View(app))
        assertEquals("", field.text.toString())
        assertEquals("", controller.query)
    }

    @Test
    fun itemClickRunsTheItemAction() {
        var clicks = 0
        // Code 4 runs the item controller's action once per click.
        ActionClickListener(controllers.ItemController { clicks++ }, 4).onClick(View(app))
        assertEquals(1, clicks)
    }

    @Test
    fun passwordToggleKeepsTheCaret() {
        val field = EditText(app).apply {
            setText("secret")
            transformationMethod = PasswordTransformationMethod.getInstance()
            setSelection(3)
        }
        val controller = PasswordToggleController(field)
        val listener = ActionClickListener(controller, 5)
        // Code 5 switches between hidden and shown. Shown removes the transformation, hidden puts
        // PasswordTransformationMethod back, and the caret stays at 3 both times.
        listener.onClick(field)
        assertNull(field.transformationMethod)
        assertEquals(3, field.selectionEnd)
        assertTrue(controller.passwordShown)
        listener.onClick(field)
        assertTrue(field.transformationMethod is PasswordTransformationMethod)
        assertEquals(3, field.selectionEnd)
        assertFalse(controller.passwordShown)
    }

    @Test
    fun animatorUpdatesGoToEachKind() {
        val animator = ValueAnimator.ofFloat(0f, 100f).apply {
            interpolator = LinearInterpolator()
            // At fraction 0.25 with a linear curve, the 0 to 100 animator's value is 25.
            setCurrentFraction(0.25f)
        }
        val bar = ProgressBarView(app, null)
        // Code 0 copies the value into the bar's progress, code 1 into the part's value, and code
        // 2 into the view's alpha from the 0 to 1 animator.
        AnimatorUpdateHandler(bar, 0).onAnimationUpdate(animator)
        assertEquals(25f, bar.progress)
        val part = d_2()
        AnimatorUpdateHandler(part, 1).onAnimationUpdate(animator)
        assertEquals(25f, part.value)
        val fade = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator()
            setCurrentFraction(0.25f)
        }
        val item = ItemController(View(app))
        AnimatorUpdateHandler(item, 2).onAnimationUpdate(fade)
        assertEquals(0.25f, item.view.alpha)
    }
}
