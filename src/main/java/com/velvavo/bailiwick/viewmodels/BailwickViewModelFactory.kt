/*
 * Builds view models for a ViewModelProvider, giving each one the context, network, iroh node,
 * keyring and database passed to this factory at construction.
 */
package com.velvavo.bailiwick.viewmodels

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.velvavo.bailiwick.DeviceKeyring
import com.velvavo.bailiwick.storage.BailiwickNetwork
import com.velvavo.bailiwick.storage.db.BailiwickDatabase
import com.velvavo.bailiwick.storage.iroh.IrohNode

class BailwickViewModelFactory(private val context: Context,
                               private val network: BailiwickNetwork,
                               private val iroh: IrohNode,
                               private val keyring: DeviceKeyring,
                               private val db: BailiwickDatabase):
  ViewModelProvider.Factory {
  /**
   * The cast to T cannot be checked at runtime because of generic type erasure, so its warning is
   * suppressed.
   */
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // modelClass is never consulted: each request yields a new BailiwickViewModel built from the
    // same five dependencies.
    return BailiwickViewModel(context, network, iroh, keyring, db) as T
  }

}
