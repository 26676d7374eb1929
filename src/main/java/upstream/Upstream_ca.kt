package upstream

interface MeterComponent
