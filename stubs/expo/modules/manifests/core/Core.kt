// Stand-in for the app manifests (expo.modules.manifests.core): only the members this project calls.
package expo.modules.manifests.core

class Manifest(val fields: Map<String, Any?>) {
    companion object {
        /** The manifest's id field. */
        fun a(manifest: Manifest): Any? = manifest.fields["id"]
    }
}
