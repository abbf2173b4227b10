package com.velvavo.bailiwick.storage;

import androidx.annotation.NonNull;
import com.velvavo.bailiwick.models.db.Circle;
import com.velvavo.bailiwick.models.db.Identity;
import com.velvavo.bailiwick.storage.bailiwick.BailiwickStoreReader;
import com.velvavo.bailiwick.storage.bailiwick.BailiwickStoreWriter;
import java.util.List;

/**
 * The app's own store: its account, identities, circles and posts. Declared in Java so that
 * Kotlin callers may read these both as properties ({@code network.me}) and as getters
 * ({@code network.getMe()}).
 */
public interface BailiwickNetwork extends BailiwickStoreReader, BailiwickStoreWriter {
    /** The identity of the signed-up account; throws when there is none. */
    @NonNull
    @Override
    Identity getMe();

    @NonNull
    @Override
    List<Circle> getCircles();

    @NonNull
    @Override
    List<Identity> getMyIdentities();
}
