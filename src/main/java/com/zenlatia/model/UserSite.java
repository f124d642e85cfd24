/*
 * Holds one site's listing data, built through the nested Builder, carried between Android
 * components as a Parcelable, and queried for which amenities, categories and districts it has.
 * Builder starts from defaults and takes setter values; its brand method also picks the logo
 * drawable from the brand name or the site id, depending on the BrandConfig code. build() hands
 * the Builder to the private constructor, which copies every field except categories. As a result,
 * categories stays null until setCategories runs or the site is read from a Parcel. writeToParcel
 * and the Parcel constructor must keep the same field order, because Parcel reads by position.
 */
package com.zenlatia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlatia.mtpa.R;

import unnamed.BrandConfig;

public final class UserSite implements Parcelable{
    public final int id;
    public final String name;
    public final String address;
    public final String image;
    public final String key;
    public final String timezone;
    public final String banner;
    public final String brand;
    public final String phone;
    public final String bookingEngineUrl;
    public final String bookingEngineUrlSSO;
    public final String bookingStartPrice;
    public final String openingDate;
    public final String regionName;
    public final String urlWeb;
    public final String currency;
    public final boolean resaOnly;
    public final int stars;
    /**
     * Android drawable resource id chosen in Builder.brand; it is 0 when that method picked no
     * logo.
     */
    public final int logo;
    public final int ratingCount;
    public final float distance;
    public final float lowPrice;
    public final float rating;
    public final double latitude;
    public final double longitude;
    /**
     * These arrays are not final, and any of them may be null: Builder leaves amenities and
     * districts null by default and never supplies categories.
     */
    public String[] categories, amenities, districts;
    public final String api_travelpolicy;

    /**
     * Android finds this factory by the field name CREATOR when it rebuilds a UserSite from a
     * Parcel; createFromParcel delegates to the Parcel constructor.
     */
    public  static  final  Creator<UserSite> CREATOR = new Creator<UserSite>() {
        @Override
        public UserSite createFromParcel(Parcel in) {
            return new UserSite(in);
        }

        @Override
        public UserSite[] newArray(int size) {
            return new UserSite[size];
        }
    };

    @Override
    public String toString(){
        // String.format uses the default locale, and fields left out of the format, such as brand
        // or rating, never show up in the text.
        return String.format("id:%d,name:%s,address:%s,key:%s,image:%s",id,name, address,key,image);
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Returns the stored array itself, so changes made through the result show up in this site.
     */
    public String[] getAmenities() {
        return this.amenities;
    }

    public String getApi_travelpolicy() {
        return this.api_travelpolicy;
    }

    public String getBanner() {
        return this.banner;
    }

    public String getBookingEngineUrl() {
        return this.bookingEngineUrl;
    }

    public String getBookingEngineUrlSSO() {
        return this.bookingEngineUrlSSO;
    }

    public String getBookingStartPrice() {
        return this.bookingStartPrice;
    }

    public String getBrand() {
        return this.brand;
    }

    /**
     * Returns the resource id held in logo, not the brand string.
     */
    public int getBrandLogo() {
        return this.logo;
    }

    public String[] getCategories() {
        return this.categories;
    }

    public String getCurrency() {
        return this.currency;
    }

    public float getDistance() {
        return this.distance;
    }

    public String[] getDistricts() {
        return this.districts;
    }

    public int getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getKey() {
        return this.key;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public float getLowPrice() {
        return this.lowPrice;
    }

    public String getName() {
        return this.name;
    }

    public String getOpeningDate() {
        return this.openingDate;
    }

    public String getPhone() {
        return this.phone;
    }

    public float getRating() {
        return this.rating;
    }

    public int getRatingCount() {
        return this.ratingCount;
    }

    public boolean getResaOnly() {
        return this.resaOnly;
    }

    public int getStars() {
        return this.stars;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public String getUrlWeb() {
        return this.urlWeb;
    }

    /**
     * Scans the whole array without stopping at the first match. A null argument gives false,
     * while a null element or a null amenities array throws NullPointerException.
     */
    public boolean hasAmenities(String amenity) {
        boolean contain = false;
        int i = 0;
        while (true) {
            String[] strArr = this.amenities;
            if (i >= strArr.length) {
                return contain;
            }
            if (strArr[i].equals(amenity)) {
                contain = true;
            }
            i++;
        }
    }

    // True only if every given value is among the amenities.
    public boolean hasAmenities(String[] strArr) {
        int i = 0;
        boolean contain = false;
        // One flag does two jobs: after each inner scan it is inverted, so true means the current
        // value was missing, and the check at the top of the next pass turns that into a false
        // result. Example with amenities {wifi, pool}: {wifi} finds wifi, the flag becomes false
        // and the end is reached, giving true; {spa} finds nothing, the flag becomes true and the
        // next pass returns false. An empty argument returns true.
        while (true) {
            if (contain) {
                return !contain;
            }
            if (i >= strArr.length) {
                return !contain;
            }
            int j = 0;
            contain = false;
            while (true) {
                // The array is re-read on each inner pass, so a null amenities array throws here
                // unless the argument is empty.
                String[] strArr2 = this.amenities;
                if (j >= strArr2.length) {
                    break;
                }
                if (strArr2[j].equals(strArr[i])) {
                    contain = true;
                }
                j++;
            }
            // Inverts the result of the scan so that the check at the top of the loop ends the
            // search on the first missing value.
            if (!contain) {
                contain = true;
            } else {
                contain = false;
            }
            i++;
        }
    }

    /**
     * On a site made by Builder, categories is null until setCategories is called, so this scan
     * throws NullPointerException before then.
     */
    public boolean hasCategories(String category) {
        boolean contain = false;
        int i = 0;
        while (true) {
            String[] strArr = this.categories;
            if (i >= strArr.length) {
                return contain;
            }
            if (strArr[i].equals(category)) {
                contain = true;
            }
            i++;
        }
    }

    // True only if every given value is among the categories.
    public boolean hasCategories(String[] strArr) {
        // Works like the array form of hasAmenities: the inverted flag stops at the first value
        // that is missing. Example with categories {spa}: {spa, golf} passes spa and then returns
        // false on golf.
        int i = 0;
        boolean contain = false;
        while (true) {
            if (contain) {
                return !contain;
            }
            if (i >= strArr.length) {
                return !contain;
            }
            int j = 0;
            contain = false;
            while (true) {
                String[] strArr2 = this.categories;
                if (j >= strArr2.length) {
                    break;
                }
                if (strArr2[j].equals(strArr[i])) {
                    contain = true;
                }
                j++;
            }
            if (!contain) {
                contain = true;
            } else {
                contain = false;
            }
            i++;
        }
    }

    /**
     * Matches with equals across every element without stopping early; a null districts array, the
     * Builder default, throws NullPointerException.
     */
    public boolean hasDistricts(String district) {
        boolean contain = false;
        int i = 0;
        while (true) {
            String[] strArr = this.districts;
            if (i >= strArr.length) {
                return contain;
            }
            if (strArr[i].equals(district)) {
                contain = true;
            }
            i++;
        }
    }

    // True only if every given value is among the districts.
    public boolean hasDistricts(String[] strArr) {
        // Same inverted-flag walk as hasAmenities; an empty argument returns true, even while
        // districts is null, because the inner loop never runs.
        int i = 0;
        boolean contain = false;
        while (true) {
            if (contain) {
                return !contain;
            }
            if (i >= strArr.length) {
                return !contain;
            }
            int j = 0;
            contain = false;
            while (true) {
                String[] strArr2 = this.districts;
                if (j >= strArr2.length) {
                    break;
                }
                if (strArr2[j].equals(strArr[i])) {
                    contain = true;
                }
                j++;
            }
            if (!contain) {
                contain = true;
            } else {
                contain = false;
            }
            i++;

        }
    }

    /**
     * Stores the reference as given. This is the only way to give categories to a site built
     * through Builder.
     */
    public void setCategories(String[] strArr) {
        this.categories = strArr;
    }


    /**
     * Zero says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in UserSite(Parcel). Inserting, removing or moving
     * one write shifts every later read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.address);
        parcel.writeString(this.timezone);
        parcel.writeString(this.image);
        parcel.writeString(this.key);
        parcel.writeString(this.banner);
        parcel.writeString(this.brand);
        parcel.writeString(this.phone);
        parcel.writeString(this.bookingEngineUrl);
        parcel.writeString(this.bookingEngineUrlSSO);
        parcel.writeString(this.bookingStartPrice);
        parcel.writeString(this.openingDate);
        parcel.writeString(this.regionName);
        parcel.writeString(this.urlWeb);
        parcel.writeString(this.api_travelpolicy);
        parcel.writeString(this.currency);
        parcel.writeInt(this.logo);
        parcel.writeInt(this.stars);
        parcel.writeInt(this.ratingCount);
        // Parcel is given no boolean here, so the flag goes as one byte, 1 or 0; the reader treats
        // any nonzero byte as true.
        parcel.writeByte((byte) (this.resaOnly ? 1 : 0));
        parcel.writeFloat(this.distance);
        parcel.writeFloat(this.lowPrice);
        parcel.writeFloat(this.rating);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        // A null array is written as a marker, and createStringArray turns it back into null, so
        // the null arrays of a Builder-made site survive the round trip.
        parcel.writeStringArray(this.amenities);
        parcel.writeStringArray(this.districts);
        parcel.writeStringArray(this.categories);
    }

    /**
     * Takes each array reference from the builder without copying it, so a builder reused after
     * build() shares those arrays with the site. categories is not assigned and stays null.
     */
    private UserSite(Builder builder) {
        this.name = builder.name;
        this.id = builder.id;
        this.address = builder.address;
        this.image = builder.image;
        this.key = builder.key;
        this.timezone = builder.timezone;
        this.banner = builder.banner;
        this.brand = builder.brand;
        this.phone = builder.phone;
        this.bookingEngineUrl = builder.bookingEngineUrl;
        this.bookingEngineUrlSSO = builder.bookingEngineUrlSSO;
        this.bookingStartPrice = builder.bookingStartPrice;
        this.openingDate = builder.openingDate;
        this.regionName = builder.regionName;
        this.api_travelpolicy = builder.api_travelpolicy;
        this.urlWeb = builder.urlWeb;
        this.currency = builder.currency;
        this.logo = builder.logo;
        this.stars = builder.stars;
        this.ratingCount = builder.ratingCount;
        this.resaOnly = builder.resaOnly;
        this.distance = builder.distance;
        this.lowPrice = builder.lowPrice;
        this.rating = builder.rating;
        this.amenities = builder.amenities;
        this.districts = builder.districts;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. The categories read at the end
     * is the only source of categories apart from setCategories.
     */
    public UserSite(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        timezone = in.readString();
        image = in.readString();
        key = in.readString();
        banner = in.readString();
        brand = in.readString();
        phone = in.readString();
        bookingEngineUrl = in.readString();
        bookingEngineUrlSSO = in.readString();
        bookingStartPrice = in.readString();
        openingDate = in.readString();
        regionName = in.readString();
        urlWeb = in.readString();
        api_travelpolicy = in.readString();
        currency = in.readString();
        logo = in.readInt();
        stars = in.readInt();
        ratingCount = in.readInt();
        resaOnly = in.readByte() != 0x00;
        distance = in.readFloat();
        lowPrice = in.readFloat();
        rating = in.readFloat();
        latitude = in.readDouble();
        longitude = in.readDouble();
        amenities = in.createStringArray();
        districts = in.createStringArray();
        categories = in.createStringArray();
    }

    /**
     * id and name are fixed when the builder is created. Every other field keeps the default below
     * unless its setter is called before build().
     */
    public static class Builder {
        public final int id;
        public final String name;
        public String address = "";
        public String image = "";
        public String timezone = "";
        public String key = "";
        public String banner = "";

        public String brand = "";
        public String phone = "";
        public String bookingEngineUrl = "";
        public String bookingEngineUrlSSO = "";
        public String bookingStartPrice = "";

        public String openingDate = "";
        public String regionName = "";
        /**
         * Unlike the other strings, which start as the empty string, this one starts as null.
         */
        public String api_travelpolicy;
        public String urlWeb = "";
        public String currency = "";

        public boolean resaOnly = false;
        public int stars = 0;
        public int logo = 0;
        public int ratingCount = 0;

        public float distance = 0f;
        public float lowPrice = 0f;
        /**
         * Starts at -1 while every other number starts at 0, so an unset rating can be told apart
         * from a rating of 0.
         */
        public float rating = -1;

        public double latitude = 0;
        public double longitude = 0;

        /**
         * Both arrays default to null, and the builder has no categories field at all.
         */
        public String[] amenities = null, districts = null;

        public Builder(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public Builder address(String theaddress) {
            this.address = theaddress;
            return this;
        }

        public Builder amenities(String[] amenities) {
            this.amenities = amenities;
            return this;
        }

        public Builder api_travelpolicy(String api_travelpolicy) {
            this.api_travelpolicy = api_travelpolicy;
            return this;
        }

        public Builder banner(String banner) {
            this.banner = banner;
            return this;
        }

        /**
         * Each call makes a new site from the current values, and any arrays are shared between
         * the sites it makes.
         */
        public UserSite build() {
            return new UserSite(this);
        }

        public Builder bookingEngineUrl(String bookingEngineUrl) {
            this.bookingEngineUrl = bookingEngineUrl;
            return this;
        }

        public Builder bookingEngineUrlSSO(String bookingEngineUrlSSO) {
            this.bookingEngineUrlSSO = bookingEngineUrlSSO;
            return this;
        }

        public Builder bookingStartPrice(String bookingStartPrice) {
            this.bookingStartPrice = bookingStartPrice;
            return this;
        }

        // Picks the logo from the brand name or, for some configurations, from the site id.
        public Builder brand(String brand, BrandConfig brandConfig) {
            // The brand is stored before any lookup. brandConfig must not be null because
            // getCode() is called on it. A code other than seh, mmv or amac stores only the brand
            // and leaves logo as it was.
            this.brand = brand;

            char c = 65535;
            // c stays 65535 (no matching case) unless a known brand name sets it to 0..3, so an
            // unknown brand leaves logo at its current value, 0 by default. For "seh" and "mmv", a
            // null brand throws NullPointerException.
            if(brandConfig.getCode().equals("seh")) {
                // Each case value is checked again with equals, so a different string that shares
                // the hash does not get a logo.
                switch (brand.hashCode()) {
                    case -948823895:
                        if (brand.equals("qualys")){
                            c = 2;
                        }

                        break;
                    case 3359:
                        if (brand.equals("ih")) {
                            c = 1;
                        }

                        break;
                    case 110838:
                        if (brand.equals("pdj")) {
                            c = 0;
                        }

                        break;
                    case 112769:
                        if (brand.equals("rds")) {
                            c = 3;
                        }

                        break;
                }

                // Turns the index chosen above into a drawable. With c still 65535, no case runs
                // and logo stays unchanged.
                switch (c) {
                    case 0:
                        this.logo = R.drawable.logo_ptitdej;
                        break;
                    case 1:
                        this.logo = R.drawable.logo_inter;
                        break;
                    case 2:
                        this.logo = R.drawable.logo_qualys;
                        break;
                    case 3:
                        this.logo = R.drawable.logo_rds;
                        break;
                }
            } else if(brandConfig.getCode().equals("mmv")) {
                // A Java string switch matches with hashCode and equals internally, giving the
                // same result as the seh branch without spelling out the hashes.
                switch(brand) {
                    case "hotel4":
                        c = 0;
                        break;
                    case "hotel3":
                        c = 1;
                        break;
                    case "residence3":
                        c = 2;
                        break;
                    case "residence4":
                        c = 3;
                        break;
                }

                switch(c) {
                    case 0:
                        this.logo = R.drawable.logo_hotel4;
                        break;
                    case 1:
                        this.logo = R.drawable.logo_hotel3;
                        break;
                    case 2:
                        this.logo = R.drawable.logo_residence3;
                        break;
                    case 3:
                        this.logo = R.drawable.logo_residence4;
                }
            } else if(brandConfig.getCode().equals("amac")) {
                // This branch ignores the brand string and picks by this.id, which the constructor
                // set, so it works with any brand, even null. Its default case means it always
                // overwrites logo; for example, an id of 5000 gets the generic drawable.
                switch(this.id){
                    case 4184:
                        this.logo = R.drawable.logo_amac_mayotte;
                        break;
                    case 4187:
                        this.logo = R.drawable.logo_amac_metairie;
                        break;
                    case 4188:
                        this.logo = R.drawable.logo_amac_pinede;
                        break;
                    case 4189:
                        this.logo = R.drawable.logo_amac_dunes;
                        break;
                    case 4190:
                        this.logo = R.drawable.logo_amac_argens;
                        break;
                    case 4191:
                        this.logo = R.drawable.logo_amac_verdon;
                        break;
                    case 5417:
                        this.logo = R.drawable.logo_amac_soleil;
                        break;
                    default:
                        this.logo = R.drawable.logo_amac;
                        break;

                }
            }

            return this;
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * Stored as given, with no unit conversion or range check.
         */
        public Builder distance(float distance) {
            this.distance = distance;
            return this;
        }

        public Builder districts(String[] strArr) {
            this.districts = strArr;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        /**
         * Takes any double without range checks; 0 stays the value when this setter is not called,
         * for longitude as well.
         */
        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder lowPrice(float lowPrice) {
            this.lowPrice = lowPrice;
            return this;
        }

        public Builder openingDate(String openingDate) {
            this.openingDate = openingDate;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        /**
         * Replaces the -1 default with any float, negative values included.
         */
        public Builder rating(float rating) {
            this.rating = rating;
            return this;
        }

        public Builder ratingCount(int ratingCount) {
            this.ratingCount = ratingCount;
            return this;
        }

        /**
         * Stored as a plain boolean here and sent through a Parcel as one byte.
         */
        public Builder resaOnly(boolean resaOnly) {
            this.resaOnly = resaOnly;
            return this;
        }

        public Builder stars(int stars) {
            this.stars = stars;
            return this;
        }

        public Builder timezone(String timezone) {
            this.timezone = timezone;
            return this;
        }

        /**
         * Like the other setters, stores the value as given, even null, which replaces the
         * empty-string default, and returns this for chaining.
         */
        public Builder urlWeb(String urlWeb) {
            this.urlWeb = urlWeb;
            return this;
        }
    }


}
