/*
 * Each call asks the shared introductions store to expire accepted introductions.
 */
package com.velvavo.bailiwick.services

import com.velvavo.bailiwick.Bailiwick

internal class IntroductionExpiry {
    suspend operator fun invoke() {
        Bailiwick.instance.introductions.expireAcceptedIntroductions()
    }
}
