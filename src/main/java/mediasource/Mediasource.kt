/*
 * Identifies timeline periods, with ad group index -1 for content, and declares load event and
 * load data types.
 */
package mediasource

/** A period of a timeline; adGroupIndex -1 marks a content (non-ad) period. */
data class SourcePeriodId(val periodUid: Any, val adGroupIndex: Int = -1) {
  fun isAd() = adGroupIndex != -1
}

class LoadEventInfo

class MediaLoadData(val dataType: Int)
