package mediasource

class LoadEventInfo

class MediaLoadData(val dataType: Int)
