package app.tasks

import runtime.WorkScheduler

class MetricsUploader(val eventStore: Any?)

class ContextRescheduler(val eventStore: Any?, val workScheduler: WorkScheduler)
