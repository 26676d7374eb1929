package metadata

class Metadata
