/*
 * An IllegalStateException with a fixed message, so callers catching IllegalStateException also
 * catch it.
 */
package com.velvavo.bailiwick.models

class PublicChannelOffException : IllegalStateException("The public channel is switched off")
