/*
 * Holds one customer's KYC record as plain strings: personal and family names, email, birth and
 * ID-issue dates in paired Eng and Nep forms, identification data, three image strings, two
 * address groups prefixed p and t, and marital details. Every member is a bare getter or setter
 * with no checks, so any field may be null, empty or unformatted. KYCDetailsResponse carries an
 * instance as its data, KYCDetailsGetter hands one out, and toString renders the whole record as
 * text.
 */
package com.bralaren.prabhupaymerchant.fragments.wallet_registration;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * until its setters are called.
 */
public class KYCDetails {

    /**
     * Kept apart from id below; nothing in this class links or compares the two.
     */
    private String customerId;
    /**
     * Stored exactly as given, with no trimming, case change or format check.
     */
    private String email;
    private String firstName;
    private String middleName;
    private String lastName;
    /**
     * dobEng and dobNep are stored independently; setting one never updates the other, so callers
     * must keep them in step.
     */
    private String dobEng;
    private String dobNep;
    /**
     * Gender and occupation are free-form strings; no allowed set of values is enforced here.
     */
    private String gender;
    private String occupation;
    /**
     * Father, mother and both grandparent names are four separate strings, and nothing requires
     * any of them to be set.
     */
    private String fatherName;
    private String motherName;
    private String grandFatherName;
    private String grandMotherName;
    /**
     * Type and number of the identity document; the getters are spelled getIdentitfication...
     * while the setters are spelled setIdentification..., so search for both spellings when
     * tracing uses.
     */
    private String identitficationType;
    private String identitficationNo;
    /**
     * Issuing place plus issue date, held in the same independent Eng and Nep pair as the birth
     * date.
     */
    private String idIssuedFrom;
    private String idIssuedDateEng;
    private String idIssuedDateNep;
    /**
     * Front and back of the ID and the customer picture, all held as strings with no format check.
     */
    private String idFrontImg;
    private String idBackImg;
    private String customerImg;
    /**
     * First address group: state, district, local body, ward number and free-text address, all
     * strings, so a ward number such as 5 is stored as the text "5".
     */
    private String pContactStateCode;
    private String pContactDistrictCode;
    private String pLocalBodyCode;
    private String pWardNo;
    private String pAddress;
    /**
     * Second address group mirrors the p group field for field; no code here copies one group into
     * the other.
     */
    private String tContactStateCode;
    private String tContactDistrictCode;
    private String tLocalBodyCode;
    private String tWardNo;
    private String tAddress;
    /**
     * Separate from customerId; both are plain strings and either may be set without the other.
     */
    private String id;
    /**
     * spouse is neither cleared nor checked when maritalStatus changes; the two are set
     * independently.
     */
    private String maritalStatus;
    private String spouse;
    private String nationality;


    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    /**
     * Accessor names put get or set directly before the one-letter prefix, giving
     * gettContactStateCode and setpWardNo rather than capitalised forms.
     */
    public String gettContactStateCode() {
        return tContactStateCode;
    }

    public void settContactStateCode(String tContactStateCode) {
        this.tContactStateCode = tContactStateCode;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDobEng() {
        return dobEng;
    }

    public void setDobEng(String dobEng) {
        this.dobEng = dobEng;
    }

    public String getDobNep() {
        return dobNep;
    }

    public void setDobNep(String dobNep) {
        this.dobNep = dobNep;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getGrandFatherName() {
        return grandFatherName;
    }

    public void setGrandFatherName(String grandFatherName) {
        this.grandFatherName = grandFatherName;
    }

    public String getGrandMotherName() {
        return grandMotherName;
    }

    public void setGrandMotherName(String grandMotherName) {
        this.grandMotherName = grandMotherName;
    }

    public String getIdentitficationType() {
        return identitficationType;
    }

    public void setIdentificationType(String identitficationType) {
        this.identitficationType = identitficationType;
    }

    public String getIdentitficationNo() {
        return identitficationNo;
    }

    public void setIdentificationNo(String identitficationNo) {
        this.identitficationNo = identitficationNo;
    }

    public String getIdIssuedFrom() {
        return idIssuedFrom;
    }

    public void setIdIssuedFrom(String idIssuedFrom) {
        this.idIssuedFrom = idIssuedFrom;
    }

    public String getIdIssuedDateEng() {
        return idIssuedDateEng;
    }

    public void setIdIssuedDateEng(String idIssuedDateEng) {
        this.idIssuedDateEng = idIssuedDateEng;
    }

    public String getIdIssuedDateNep() {
        return idIssuedDateNep;
    }

    public void setIdIssuedDateNep(String idIssuedDateNep) {
        this.idIssuedDateNep = idIssuedDateNep;
    }

    public String getIdFrontImg() {
        return idFrontImg;
    }

    public void setIdFrontImg(String idFrontImg) {
        this.idFrontImg = idFrontImg;
    }

    public String getIdBackImg() {
        return idBackImg;
    }

    public void setIdBackImg(String idBackImg) {
        this.idBackImg = idBackImg;
    }

    public String getCustomerImg() {
        return customerImg;
    }

    public void setCustomerImg(String customerImg) {
        this.customerImg = customerImg;
    }

    public String getpContactStateCode() {
        return pContactStateCode;
    }

    public void setpContactStateCode(String pContactStateCode) {
        this.pContactStateCode = pContactStateCode;
    }

    public String getpContactDistrictCode() {
        return pContactDistrictCode;
    }

    public void setpContactDistrictCode(String pContactDistrictCode) {
        this.pContactDistrictCode = pContactDistrictCode;
    }

    public String getpLocalBodyCode() {
        return pLocalBodyCode;
    }

    public void setpLocalBodyCode(String pLocalBodyCode) {
        this.pLocalBodyCode = pLocalBodyCode;
    }

    public String getpWardNo() {
        return pWardNo;
    }

    public void setpWardNo(String pWardNo) {
        this.pWardNo = pWardNo;
    }

    public String getpAddress() {
        return pAddress;
    }

    public void setpAddress(String pAddress) {
        this.pAddress = pAddress;
    }

    public String gettContactDistrictCode() {
        return tContactDistrictCode;
    }

    public void settContactDistrictCode(String tContactDistrictCode) {
        this.tContactDistrictCode = tContactDistrictCode;
    }

    public String gettLocalBodyCode() {
        return tLocalBodyCode;
    }

    public void settLocalBodyCode(String tLocalBodyCode) {
        this.tLocalBodyCode = tLocalBodyCode;
    }

    public String gettWardNo() {
        return tWardNo;
    }

    public void settWardNo(String tWardNo) {
        this.tWardNo = tWardNo;
    }

    public String gettAddress() {
        return tAddress;
    }

    public void settAddress(String tAddress) {
        this.tAddress = tAddress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getSpouse() {
        return spouse;
    }

    public void setSpouse(String spouse) {
        this.spouse = spouse;
    }

    /**
     * The output labels idFrontImg as idFrontImgCard and customerImg as customerImgCard, so
     * searches in printed records must use those labels.
     */
    @Override
    public String toString() {
        // Each value is concatenated inside single quotes, so a null field prints as, for example,
        // middleName='null', which looks the same as a field holding the literal text null.
        return "KYCDetails{" +
                "customerId='" + customerId + '\'' +
                ", email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", dobEng='" + dobEng + '\'' +
                ", dobNep='" + dobNep + '\'' +
                ", gender='" + gender + '\'' +
                ", occupation='" + occupation + '\'' +
                ", fatherName='" + fatherName + '\'' +
                ", motherName='" + motherName + '\'' +
                ", grandFatherName='" + grandFatherName + '\'' +
                ", grandMotherName='" + grandMotherName + '\'' +
                ", identitficationType='" + identitficationType + '\'' +
                ", identitficationNo='" + identitficationNo + '\'' +
                ", idIssuedFrom='" + idIssuedFrom + '\'' +
                ", idIssuedDateEng='" + idIssuedDateEng + '\'' +
                ", idIssuedDateNep='" + idIssuedDateNep + '\'' +
                ", idFrontImgCard='" + idFrontImg + '\'' +
                ", idBackImg='" + idBackImg + '\'' +
                ", customerImgCard='" + customerImg + '\'' +
                ", pContactStateCode='" + pContactStateCode + '\'' +
                ", pContactDistrictCode='" + pContactDistrictCode + '\'' +
                ", pLocalBodyCode='" + pLocalBodyCode + '\'' +
                ", pWardNo='" + pWardNo + '\'' +
                ", pAddress='" + pAddress + '\'' +
                ", tContactStateCode='" + tContactStateCode + '\'' +
                ", tContactDistrictCode='" + tContactDistrictCode + '\'' +
                ", tLocalBodyCode='" + tLocalBodyCode + '\'' +
                ", tWardNo='" + tWardNo + '\'' +
                ", tAddress='" + tAddress + '\'' +
                ", id='" + id + '\'' +
                ", maritalStatus='" + maritalStatus + '\'' +
                ", spouse='" + spouse + '\'' +
                '}';
    }
}
