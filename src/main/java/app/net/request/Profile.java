/*
 * Serializable bag of one person's details, with public fields only. The no-argument constructor
 * leaves every field null. The long constructor copies fourteen of its twenty-eight arguments into
 * same-named fields and drops the rest.
 */
package app.net.request;

import java.io.Serializable;

public class Profile implements Serializable {
    public String name;
    public String fatherName;
    public String motherName;
    public String address;
    public String district;
    public String block;
    public String village;
    public String pincode;
    public String mobile;
    public String email;
    public String aadhaar;
    public String gender;
    public String category;
    public String age;

    public Profile(){

    }
    /**
     * All arguments are positional Strings, so callers must keep this exact order. district comes
     * from the fifth argument, not districit, and address from the second-to-last.
     */
    public Profile(String lac_no, String name,String fatherName,String motherName, String district,String block,
                    String village, String wardNo,String pincode, String mobile, String email, String house,
                    String street, String locality, String landmark, String postoffice, String policestation,
                    String districit, String state, String country, String birthday, String aadhaar, String dob,
                    String gender, String category, String voter_no, String address,String age)
    {

        this.name = name;
        this.fatherName = fatherName;
        this.motherName = motherName;
        this.address = address;
        this.district = district;
        this.block = block;
        this.village = village;
        this.pincode = pincode;
        this.mobile = mobile;
        this.email = email;
        this.aadhaar = aadhaar;
        this.gender = gender;
        this.category = category;
        this.age = age;
    }
}
