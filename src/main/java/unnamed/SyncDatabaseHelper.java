/*
 * Builds the per-account sync database helper with an ordered migration list: schema creation
 * first, then the item_type column, which alters the table the first step creates.
 */
package unnamed;

import android.content.Context;

public class SyncDatabaseHelper extends MigratingDatabaseHelper {

  private static final CursorUtils.Migration[] migrations = {
          new CreateSchemaMigration(),
          new AddItemTypeMigration()
  };

  public SyncDatabaseHelper(Context context, String name) {
    super(context, name, migrations);
  }

  @Override
  public CursorUtils.Migration[] getMigrations() {
    return migrations;
  }
}
