/*
 * Subclasses supply createBinding and init; binding is set before init runs, so init may use it,
 * but touching binding before onCreate throws.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

/** Inflates the screen's binding, shows its root, then runs the screen's own set-up. */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {
    lateinit var binding: VB

    abstract fun createBinding(): VB

    abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        init()
    }
}
