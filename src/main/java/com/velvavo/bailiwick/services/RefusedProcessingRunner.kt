/*
 * Reprocesses refused manifests one after the other, the private processor before the public one.
 */
package com.velvavo.bailiwick.services

class RefusedProcessingRunner(
    private val processor: ManifestProcessor,
    private val publicProcessor: PublicManifestProcessor,
) : suspend () -> Unit {
    override suspend fun invoke() {
        processor.processRefused()
        publicProcessor.processRefused()
    }
}
