/*
 * Wraps a Runnable so a click handler can fire it on demand.
 */
package controllers

/** A clickable item: handleClick runs its action. */
class ItemController(private val action: Runnable) {
    fun handleClick() {
        action.run()
    }
}
