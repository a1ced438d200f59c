// Stand-in for the protection call injected into the published build (outside code, not served):
// the app calls Notice.show(); here it does nothing.
package np

object Notice {
    @JvmStatic
    fun show() {}
}
