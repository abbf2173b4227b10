package com.velvavo.bailiwick.faces

/** The lean a variant belongs to. */
enum class Lean { NEUTRAL, MASC, FEM }
