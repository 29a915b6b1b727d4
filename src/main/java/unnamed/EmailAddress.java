/*
 * Models one email entry of an account: its address, verification state, primary flag and error
 * code, all kept in the server data map. Edits that depend on the account's other addresses, such
 * as changing the address or making it primary, run inside the store's callSynchronized block and
 * walk getUserLogStore().getEmailAddresses(). Sorting goes through compareEmail, which compares
 * flags first and falls back to the address and the item id.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings("rawtypes")
public class EmailAddress extends AccountEntry implements Comparable {
    private static final long[] emailKeys = new long[]{
            EmailAddressField.TYPE,
            EmailAddressField.EMAIL,
            EmailAddressField.VERIFIED_FLAG
    };

    /**
     * Raw Comparable: an argument that is not an EmailAddress fails the cast with
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object another) {
        return compareEmail((EmailAddress) another);
    }

    /**
     * The address is stored trimmed, so getAddress and the duplicate checks compare values without
     * surrounding spaces.
     */
    EmailAddress(UserLogStore localAccount, String address) {
        super(localAccount, AccountType.EMAIL);
        setServerData(EmailAddressField.EMAIL, address.trim());
    }

    EmailAddress(UserLogStore localAccount, Map<Long, Object> serverData) {
        super(localAccount, serverData);
    }

    EmailAddress(UserLogStore localAccount, Map<Long, Object> serverData, boolean isManaged) {
        super(localAccount, serverData, isManaged);
    }

    public String getAddress() {
        return getServerString(EmailAddressField.EMAIL).trim();
    }

    /**
     * A missing flag counts as NEW, so only an explicit VERIFIED code returns true.
     */
    public boolean isVerified() {
        int verificationStatus = getServerIntOr(EmailAddressField.VERIFIED_FLAG, VerificationStatus.NEW.code);
        return verificationStatus == VerificationStatus.VERIFIED.code;
    }

    /**
     * A verified address is left alone and returns false; any other state, including PENDING, is
     * written back as NEW and returns true.
     */
    public boolean resetVerification() {
        int verificationStatus = getServerIntOr(EmailAddressField.VERIFIED_FLAG, VerificationStatus.NEW.code);
        if (verificationStatus != VerificationStatus.VERIFIED.code) {
            setServerData(EmailAddressField.VERIFIED_FLAG, VerificationStatus.NEW.code);
            return true;
        }
        return false;
    }

    /**
     * The default is -1, so an unset status is not primary.
     */
    public boolean isPrimary() {
        int primaryStatus = getServerIntOr(EmailAddressField.PRIMARY_STATUS, -1);
        return primaryStatus == PrimaryStatus.PRIMARY.code;
    }

    private void setPrimaryStatus(PrimaryStatus status) {
        setServerData(EmailAddressField.PRIMARY_STATUS, status.code);
    }

    /**
     * Returns true without writing when the trimmed value equals the current address ignoring
     * case, e.g. " Foo " against "foo". Otherwise a verified address cannot change, and the new
     * value must not match another stored address ignoring case. Verification is reset and any
     * error removed only when setServerData reports a change.
     */
    public boolean updateAddress(String newVal) {
        final String trimmed = newVal.trim();
        if (trimmed.equalsIgnoreCase(getAddress())) {
            // No change.
            return true;
        }

        return getUserLogStore().callSynchronized(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (!isVerified()) {
                    // Avoid duplicates.
                    final Iterator<EmailAddress> verified = getUserLogStore().getEmailAddresses().iterator();
                    while (verified.hasNext()) {
                        final EmailAddress email = verified.next();
                        // Compared by identity, so this entry's own address does not count as a
                        // duplicate.
                        if (email != EmailAddress.this && trimmed.equalsIgnoreCase(email.getAddress())) {
                            return false;
                        }
                    }

                    if (setServerData(EmailAddressField.EMAIL, trimmed)) {
                        resetVerification();
                        removeServerData(EmailAddressField.ERROR);
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Succeeds only for a verified entry that is not yet primary. Every other listed address
     * currently marked primary is demoted to SECONDARY before this one is promoted, so only this
     * one stays primary among them.
     */
    public boolean makePrimary() {
        return getUserLogStore().callSynchronized(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (!isPrimary() && isVerified()) {
                    final Iterator<EmailAddress> emailIter = getUserLogStore().getEmailAddresses().iterator();
                    while (emailIter.hasNext()) {
                        final EmailAddress email = emailIter.next();
                        if (email.isPrimary()) {
                            email.setPrimaryStatus(PrimaryStatus.SECONDARY);
                        }
                    }

                    setPrimaryStatus(PrimaryStatus.PRIMARY);

                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * An unset ERROR reads as NO_ERROR's code, 0.
     */
    public boolean hasError() {
        return getServerIntOr(EmailAddressField.ERROR, EmailError.NO_ERROR.code) !=
                EmailError.NO_ERROR.code;
    }

    /**
     * Unrecognised codes map to NO_ERROR.
     */
    public EmailError getError() {
        return EmailError.fromCode(
                getServerIntOr(EmailAddressField.ERROR, EmailError.NO_ERROR.code),
                EmailError.NO_ERROR);
    }


    @Override
    protected long[] getKeys() {
        return emailKeys;
    }

    /**
     * Each criterion is consulted only when all the earlier ones tie: deleted, managed, primary,
     * verified, error, address, then item id.
     */
    public int compareEmail(EmailAddress another) {
        return ComparisonResult.start()
                .compareTrueFirst(isDeleted(), another.isDeleted())
                .compareFalseFirst(isManaged(), another.isManaged())
                .compareFalseFirst(isPrimary(), another.isPrimary())
                .compareFalseFirst(isVerified(), another.isVerified())
                .compareFalseFirst(hasError(), another.hasError())
                .compare(getAddress(), another.getAddress())
                .compare(getItemId(), another.getItemId())
                .toInt();
    }

    /**
     * NO_ERROR carries -1 in place of a string resource.
     */
    public enum EmailError {
        NO_ERROR(0, -1),
        REGISTERED(1, R.string.email_dialog_registered),
        BAD_EMAIL(2, R.string.email_dialog_bad_email),
        DELIVERY(3, R.string.email_dialog_delivery);

        private final int code;
        public final int errorResourceId;

        EmailError(int code, int errorRes) {
            this.code = code;
            this.errorResourceId = errorRes;
        }

        private static EmailError fromCode(int code, EmailError defaultResponse) {
            EmailError result = defaultResponse;

            for (EmailError error : values()) {
                if (error.code == code) {
                    result = error;
                    break;
                }
            }

            return result;
        }
    }

    public enum PrimaryStatus {
        SECONDARY(0),
        PRIMARY(1);

        private final int code;

        PrimaryStatus(int code) {
            this.code = code;
        }
    }

    public enum VerificationStatus {
        NEW(0),
        PENDING(1),
        VERIFIED(2);

        private final int code;

        VerificationStatus(int code) {
            this.code = code;
        }
    }

    /**
     * Server keys; PRIMARY_STATUS and ERROR are not in the emailKeys list returned by getKeys.
     */
    public static class EmailAddressField {
        static final long PRIMARY_STATUS = 11;
        static final long VERIFIED_FLAG = 12;
        static final long ERROR = 13;

        static final long TYPE = 4;
        static final long EMAIL = 10;
    }
}
