package app.model

// What a lookup by handle or phone number found; the form holds it until cleared (CardFormActions tests for it).
class LookupResult
