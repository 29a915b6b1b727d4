package unnamed;

public class ProductStatus {
   public final String key;
   public final boolean verified;
   public final boolean hasError;
   public final int errorResId;

   /**
    * Argument order is key, verified, has error, error resource id, and from relies on that order.
    */
   public ProductStatus(String k, boolean e, boolean v, int r) {
	    key = k;
	    verified = e;
	    hasError = v;
	    errorResId = r;
   }

   public static ProductStatus from(EmailAddress record) {
	   return new ProductStatus(record.getAddress(), record.isVerified(), record.hasError(), record.getError().errorResourceId);
   }
}
