package request

/** Reported to EventClient's callback when attribution gives up. */
class RequestError
