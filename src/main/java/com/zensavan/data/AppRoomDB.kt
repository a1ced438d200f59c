/*
 * Declares an abstract Room database type that has no members of its own.
 */
package com.zensavan.data

import androidx.room.RoomDatabase

abstract class AppRoomDB :RoomDatabase()
