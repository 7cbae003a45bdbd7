/*
 * The genders a user may have; each is sent as its constant's name.
 */
package ir.dorravo.analytics.messaging;

public enum UserGender {
    MALE,
    FEMALE,
    OTHER
}
