// Stand-in for the protection call injected into the published build (outside code, not served):
// the app calls u781.show(); here it does nothing.
package np

object u781 {
    @JvmStatic
    fun show() {}
}
