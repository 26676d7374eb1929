package decode

typealias DecodeOutcome = DecodeResult
