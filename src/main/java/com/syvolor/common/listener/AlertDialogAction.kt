package com.syvolor.common.listener

/**
 * A two-way dialog answer. As an ActionPerformer it stands for the positive answer, so it can be
 * handed wherever a single confirm action is expected.
 */
interface AlertDialogAction : ActionPerformer {
    fun positiveTask()
    fun negativeTask()

    override fun perform() = positiveTask()
}
