package text

class CueGroup
