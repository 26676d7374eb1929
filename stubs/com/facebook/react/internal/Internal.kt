// Stand-in for the JS host's choreographer provider (com.facebook.react.internal): only the members this project calls.
package com.facebook.react.internal

interface ChoreographerProvider
