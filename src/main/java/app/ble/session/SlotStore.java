/*
 * Keeps sixteen 64-bit slots and a cursor in static fields and steps through them as a
 * xorshift-style generator. nextLongValue reads the slot at the cursor and the next one, mixes
 * them with shifts and XOR, writes the result into the next slot and returns it multiplied by a
 * constant. nextIntValue runs that step ten times on first use and afterwards keeps returning the
 * value stored then.
 */
package app.ble.session;

/**
 * Xorshift-style generator over sixteen 64-bit slots. The predicate fields feed
 * checks that never hold, since a product of two consecutive integers is always even.
 */
public class SlotStore {
    public static int predicateModulus=2;
    public static int predicateAddend=1;
    public static int predicateValue=36;
    /**
     * Left at the default 0, which is the value the parity checks compare against.
     */
    public static int predicateResidue;

    public static long s0=6255856548883177155L,s1=8251480629991831577L;
    public static long s2=3229080905521469306L,s3=-1542118841402161529L;
    public static long s4=-7425867488071664999L,s5=-633500913183389612L;
    public static long s6=6067712926847970047L,s7=3724964630079532279L;
    public static long s8=1810356098180887492L,s9=7669490210044840324L;
    public static long s10=228852744380417749L,s11=-3645098856854910109L;
    public static long s12=4105144168894156994L,s13=6339035614346699330L;
    public static long s14=-2205803370922691114L,s15=-725006510305487540L;

    public static long randomState=16L;public static int cursor;
    public static boolean initialized;public static Object lock=new Object();

    static {
        // resetValue and stepValue give 99 and 1, so (99 + 1) * 99 = 9900, and 9900 % 2 = 0
        // matches the residue, skipping the branch.
        if((resetValue()+stepValue())*resetValue()%predicateModulus!=predicateResidue){
            predicateValue=resetValue();predicateResidue=resetValue();
        }
        if((predicateValue+stepValue())*predicateValue%predicateModulus!=predicateResidue){
            predicateValue=19;predicateResidue=87;
        }
    }

    public static int resetValue(){return 99;}

    public static int stepValue(){return 1;}

    /**
     * Any index outside 0 to 15 reads as 0 here and is ignored by writeSlot; nextLongValue keeps
     * its indices inside that range through the 0xF mask.
     */
    public static long readSlot(int i){switch(i){
        case 0:{long v=s0;int p=predicateValue;
            if((predicateAddend+p)*p%predicateModulus!=predicateResidue){predicateValue=5;predicateResidue=10;}
            return v;}
        case 1:return s1;case 2:return s2;case 3:return s3;case 4:return s4;case 5:return s5;case 6:return s6;case 7:return s7;
        case 8:return s8;case 9:return s9;case 10:return s10;case 11:return s11;case 12:return s12;case 13:return s13;
        case 14:{long v=s14;int p=predicateValue;
            if(p*(predicateAddend+p)%predicateModulus!=0){predicateValue=43;predicateAddend=resetValue();}
            return v;}
        case 15:return s15;default:return 0L;}}

    public static void writeSlot(int i,long v){switch(i){
        case 0 :s0 =v;return;
        case 1 :s1 =v;return;
        case 2 :s2 =v;return;
        case 3 :s3 =v;return;
        case 4 :s4 =v;return;
        case 5 :s5 =v;return;
        case 6 :s6 =v;return;
        case 7 :s7 =v;return;
        case 8 :{s8 =v;int p=predicateValue,a=predicateAddend,sum=p+a;
            if((a+p)*p%predicateModulus!=predicateResidue){predicateValue=resetValue();predicateResidue=resetValue();}
            if(sum*p%predicateModulus!=predicateResidue){predicateValue=resetValue();predicateResidue=resetValue();}
            return;}
        case 9 :s9 =v;return;
        case 10:s10=v;return;
        case 11:s11=v;return;
        case 12:s12=v;return;
        case 13:s13=v;return;
        case 14:s14=v;return;
        case 15:s15=v;return;
        default:return;
    }}

    public static long nextLongValue(){
        // The cursor advances before the second read and wraps from 15 back to 0 through the 0xF
        // mask; t comes from the old position and u from the new one.
        long t=readSlot(cursor),u=readSlot(cursor=cursor+1&0xF);
        int p=predicateValue;
        if((predicateAddend+p)*p%predicateModulus!=predicateResidue){predicateValue=resetValue();predicateResidue=2;}
        long w=u^u<<31;
        // The >> shifts are arithmetic, so sign bits spread into the result; the mixed value
        // overwrites the slot just read into u.
        writeSlot(cursor,t>>30^(w>>11^(w^t)));
        int q=predicateValue;
        if(q*(stepValue()+q)%predicateModulus!=0){predicateValue=resetValue();predicateResidue=resetValue();}
        // The multiplication wraps in long arithmetic, and the slot itself keeps the unmultiplied
        // value.
        return readSlot(cursor)*1181783497276652981L;
    }

    // Warms the generator up on first use and returns the stored value.
    public static int nextIntValue(){
        if(!initialized){synchronized(lock){if(!initialized){
            for(long i=0;i<10;i++)randomState=nextLongValue();initialized=true;}}}
        // The cast keeps only the low 32 bits of the last long produced during warm-up.
        return(int)randomState;
    }

}
