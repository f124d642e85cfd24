/*
 * Holds a membership request's fields, each set once in the constructor and final; name is kept
 * apart from firstName.
 */
package unnamed;

/** A membership account request: the member's identity and address (the password is sent apart). */
public class BwrRegistrationRequest {
    public final String gender, firstName, name, email, phone, address, country, state, city, postalCode;

    /**
     * The arguments follow the field order and are all strings; nothing is checked, so null or
     * empty values pass through.
     */
    public BwrRegistrationRequest(String gender, String firstName, String name, String email, String phone,
                                  String address, String country, String state, String city, String postalCode) {
        this.gender = gender;
        this.firstName = firstName;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.country = country;
        this.state = state;
        this.city = city;
        this.postalCode = postalCode;
    }
}
