// Stand-in for the protection call injected into the published build (outside code, not served):
// the app calls Guard.show(); here it does nothing.
package np

object Guard {
    @JvmStatic
    fun show() {}
}
