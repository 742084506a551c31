/*
 * Holds a postal address read from JSON and converts it into the SDK's MGNAddressInfo. toAddress
 * builds an instance through copyFrom, and toInfo turns one into a new info object through
 * newInfo. copyTo writes the fields into an existing info object instead. Equality, hashing and
 * toString cover all nine fields, including the default flag.
 */
package com.zenbelio.plugin.model;

import com.lorlalin.core.sdk.MGNAddressInfo;
import com.lorlalin.core.sdk.MGNDataExchangeObject;

import org.json.JSONException;
import org.json.JSONObject;

public class Address extends AbstractZenbelioModel<MGNAddressInfo> {
    private String address1;
    private String address2;
    private String city;
    private String postalCode;
    private String provinceOrState;
    private String countryCode;
    private String suiteNumber;
    private String buzzCode;
    /**
     * Never set by copyFrom and never read by copyTo or newInfo, so it stays false on addresses
     * built by toAddress unless setDefault is called.
     */
    private boolean isDefault;

    public String getAddress1() {
        return address1;
    }

    public void setAddress1( String address1 ) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2( String address2 ) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity( String city ) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode( String postalCode ) {
        this.postalCode = postalCode;
    }

    public String getProvinceOrState() {
        return provinceOrState;
    }

    public void setProvinceOrState( String provinceOrState ) {
        this.provinceOrState = provinceOrState;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode( String countryCode ) {
        this.countryCode = countryCode;
    }

    public String getSuiteNumber() {
        return suiteNumber;
    }

    public void setSuiteNumber( String suiteNumber ) {
        this.suiteNumber = suiteNumber;
    }

    public String getBuzzCode() {
        return buzzCode;
    }

    public void setBuzzCode( String buzzCode ) {
        this.buzzCode = buzzCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault( boolean aDefault ) {
        isDefault = aDefault;
    }

    @Override
    public void copyFrom(JSONObject json) throws JSONException {
        setAddress1(getString(json, "address1"));
        setAddress2(optString(json, "address2"));
        setCity(getString(json, "city"));
        setPostalCode(getString(json, "postalCode"));
        setProvinceOrState(getString(json, "provinceOrState"));
        setCountryCode(getString(json, "countryCode"));
        setSuiteNumber(optString(json, "suiteNumber"));
        setBuzzCode(optString(json, "buzzCode"));
    }

    @Override
    public void copyTo( MGNAddressInfo addressInfo ) {
        // Each field is written through setValue on the object the matching getter returns, and
        // null fields are passed on as null. The default flag is not transferred.
        addressInfo.getAddressLine1().setValue(getAddress1());
        addressInfo.getAddressLine2().setValue(getAddress2());
        addressInfo.getCity().setValue(getCity());
        addressInfo.getProvince().setValue(getProvinceOrState());
        addressInfo.getPostalCode().setValue(getPostalCode());
        addressInfo.getCountry().setValue(getCountryCode());
        addressInfo.getSuiteNumber().setValue(getSuiteNumber());
        addressInfo.getBuzzCode().setValue(getBuzzCode());
    }

    @Override
    public MGNAddressInfo newInfo() {
        // Builds a fresh info object from thirteen arguments: twelve MGNDataExchangeObject
        // wrappers, each pairing a value with a boolean, followed by a final false. Province or
        // state is supplied twice, once with false and once with true, and three of the slots get
        // null values.
        return new MGNAddressInfo(
                new MGNDataExchangeObject(getAddress1(), true),
                new MGNDataExchangeObject(getAddress2(), false),
                new MGNDataExchangeObject(null, false),
                new MGNDataExchangeObject(getCity(), true),
                new MGNDataExchangeObject(getPostalCode(), true),
                new MGNDataExchangeObject(getProvinceOrState(), false),
                new MGNDataExchangeObject(getProvinceOrState(), true),
                new MGNDataExchangeObject(getCountryCode(), true),
                new MGNDataExchangeObject(null, false),
                new MGNDataExchangeObject(null, false),
                new MGNDataExchangeObject(getSuiteNumber(), false),
                new MGNDataExchangeObject(getBuzzCode(), false),
                false
        );
    }


    @Override
    public boolean equals( Object o ) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Address.
        if (o == null || getClass() != o.getClass()) return false;

        Address address = (Address) o;

        // All nine fields take part, compared null-safely: two nulls count as equal, while a null
        // and a non-null do not.
        if (isDefault != address.isDefault) return false;
        if (address1 != null ? !address1.equals(address.address1) : address.address1 != null) return false;
        if (address2 != null ? !address2.equals(address.address2) : address.address2 != null) return false;
        if (city != null ? !city.equals(address.city) : address.city != null) return false;
        if (postalCode != null ? !postalCode.equals(address.postalCode) : address.postalCode != null) return false;
        if (provinceOrState != null ? !provinceOrState.equals(address.provinceOrState) : address.provinceOrState != null)
            return false;
        if (countryCode != null ? !countryCode.equals(address.countryCode) : address.countryCode != null)
            return false;
        if (suiteNumber != null ? !suiteNumber.equals(address.suiteNumber) : address.suiteNumber != null)
            return false;
        return buzzCode != null ? buzzCode.equals(address.buzzCode) : address.buzzCode == null;

    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals in the usual multiply-by-31 chain, with null hashing
        // as 0 and the flag as 1 or 0, so equal addresses hash equally. Integer overflow simply
        // wraps.
        int result = address1 != null ? address1.hashCode() : 0;
        result = 31 * result + (address2 != null ? address2.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (postalCode != null ? postalCode.hashCode() : 0);
        result = 31 * result + (provinceOrState != null ? provinceOrState.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        result = 31 * result + (suiteNumber != null ? suiteNumber.hashCode() : 0);
        result = 31 * result + (buzzCode != null ? buzzCode.hashCode() : 0);
        result = 31 * result + (isDefault ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field on one line, and a null field appears as the text null inside its
        // quotes.
        return "Address{" +
                "address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", provinceOrState='" + provinceOrState + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", suiteNumber='" + suiteNumber + '\'' +
                ", buzzCode='" + buzzCode + '\'' +
                ", isDefault=" + isDefault +
                '}';
    }

    /**
     * A null object gives null instead of an exception; otherwise any JSONException from copyFrom
     * reaches the caller.
     */
    public static Address toAddress( JSONObject json ) throws JSONException {
        if( json==null ) {
            return null;
        }
        Address address = new Address();
        address.copyFrom(json);
        return address;
    }

    /**
     * Counterpart of toAddress: a null address gives a null info object, and any other address
     * gives a new one from newInfo.
     */
    public static MGNAddressInfo toInfo( Address address ) {
        if (address==null)
            return null;
        return address.newInfo();
    }


}
