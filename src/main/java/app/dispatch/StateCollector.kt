/*
 * Suspend lambda that emits its FocusInteraction into the owner's InteractionSourceImpl once per
 * run. invoke builds a fresh copy through create and starts it with Unit. label records whether
 * the emit has already been started, so a resumed continuation finishes instead of emitting twice.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.dispatch

import interaction.FocusInteraction
import interaction.InteractionSource
import interaction.InteractionSourceImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

class StateCollector(
    val owner: InteractionSource,
    val request: FocusInteraction,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                // label is set before emit so that, if emit suspends, resumption lands in branch 1
                // and only rethrows a failure. The cast fails with ClassCastException unless owner
                // is an InteractionSourceImpl.
                label = 1

                if ((owner as InteractionSourceImpl).emit(request, this) == suspended) return suspended
            }

            1 -> result.throwOnFailure()
            else ->
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        StateCollector(owner, request, completion as Continuation<Any?>) as Continuation<Unit>

    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? =
        (create(scope, completion) as StateCollector).invokeSuspend(Result.success(Unit))
}
