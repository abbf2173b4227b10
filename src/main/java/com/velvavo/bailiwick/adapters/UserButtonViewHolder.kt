/*
 * Plain RecyclerView holder for user button rows.
 */
package com.velvavo.bailiwick.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class UserButtonViewHolder (v: View): RecyclerView.ViewHolder(v)
