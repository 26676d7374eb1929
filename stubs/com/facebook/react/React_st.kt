// Stand-in for React Native's application contract (com.facebook.react): only the members this project calls.
package com.facebook.react

interface ReactApplication
