package events

/** The values handed along with an event key. */
class Payload(val values: Map<String, Any?>)
