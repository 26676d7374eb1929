// Stand-in for React Native's UI events (com.facebook.react.uimanager.events): only the members this project calls.
package com.facebook.react.uimanager.events

open class Event<T>(val eventName: String)
