// Stand-in for the JS host's settable future (com.facebook.react.common.futures): only the members this project calls.
package com.facebook.react.common.futures

import java.util.concurrent.CompletableFuture

/**
 * A CompletableFuture here, whereas React Native's own class implements only Future and is settled
 * by set and setException.
 */
class SimpleSettableFuture<T> : CompletableFuture<T>()
