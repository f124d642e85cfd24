package app.ble.session;

/** The kind of reader connection a SessionRecord reports; its constants come with the code that fills the record. */
public enum FieldType {
}
