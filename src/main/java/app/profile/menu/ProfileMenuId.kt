package app.profile.menu

/** The rows of the profile menu; ProfileFragment acts on the id of the tapped row. */
enum class ProfileMenuId {
    TERMS_OF_USE_ID,
    PRIVACY_POLICY_ID,
    SHARE_ID,
    RATE_US_ID,
    UPDATE_ID,
    SETTINGS_ID
}
