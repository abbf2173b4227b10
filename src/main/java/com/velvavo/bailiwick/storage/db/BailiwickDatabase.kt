/*
 * Builds the Room database for Bailiwick with its registered migrations, and deletes a circle
 * together with its members, post links, owed rotations and stored keys in one transaction.
 */
package com.velvavo.bailiwick.storage.db

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration

import com.velvavo.bailiwick.ciphers.Encryptor
import com.velvavo.bailiwick.crypto.KeyStorage
import com.velvavo.bailiwick.models.db.Circle

import java.nio.file.Path

/**
 * Baseline schema version of [BailiwickDatabase].
 */
const val BAILIWICK_DB_BASELINE: Int = 50

/**
 * Migrations registered on the [BailiwickDatabase] builder; currently none.
 */
val BAILIWICK_MIGRATIONS: Array<Migration> = emptyArray()

fun bailiwickDbBuilder(
    context: Context,
    name: String = "bailiwick-db",
): RoomDatabase.Builder<BailiwickDatabase> {
    // BAILIWICK_MIGRATIONS is empty, so addMigrations registers nothing and the builder opens the
    // file named by name.
    return Room.databaseBuilder(context, BailiwickDatabase::class.java, name)
        .addMigrations(*BAILIWICK_MIGRATIONS)
}

fun getBailiwickDb(context: Context) = bailiwickDbBuilder(context).build()

fun BailiwickDatabase.deleteCircle(circle: Circle, filesDir: Path, keystoreCipher: Encryptor) {
    // If any step in this block throws, Room rolls back the database deletes made so far.
    runInTransaction {
        circleMemberDao().deleteAllFor(circle.id)
        circlePostDao().deleteForCircle(circle.id)
        owedRotationDao().deleteFor(circle.id)
        circleDao().delete(circle)

        KeyStorage.deleteCircleKeys(
            keyDao(),
            filesDir,
            circle.id,
            keystoreCipher
        )
    }
}
