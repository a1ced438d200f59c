package app.profile.menu

/** One profile menu row: what it does, its icon and its title. */
data class ProfileMenuItem(val id: ProfileMenuId, val iconRes: Int, val title: String)
