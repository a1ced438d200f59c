package app.dialog

/**
 * Text of the leave-the-screen dialog (OopsExitFragment): the message, the two button titles and
 * the message type, which tells the dialog which screen asks.
 */
class DialogData(message: String, positiveButton: String, negativeButton: String, extra: Int) {
    val content: String = message
    val okTitle: String = positiveButton
    val cancelTitle: String = negativeButton
    val messageType: Int = extra
}
