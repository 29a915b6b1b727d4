/*
 * Maps verification states to integer codes and converts them to and from JSON with a Gson adapter
 * that writes the code.
 */
package unnamed

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

enum class VerificationState(val code: Int) {
  NEEDS_VERIFICATION(0),
  INVALID(1),
  VALID(2),
  MALFORMED(3);

  companion object {
    @JvmField
    val typeAdapter: TypeAdapter<VerificationState> = object : TypeAdapter<VerificationState>() {
      override fun write(output: JsonWriter, value: VerificationState?) {
        if (value == null) {
          output.nullValue()
        } else {
          output.value(value.code)
        }
      }

      // Reading never returns null: a JSON null is consumed and becomes NEEDS_VERIFICATION, so a
      // null written by write reads back as that state.
      override fun read(input: JsonReader): VerificationState {
        return if (input.peek() == JsonToken.NULL) {
          input.nextNull()
          VerificationState.NEEDS_VERIFICATION
        } else {
          VerificationState.fromCode(input.nextInt())
        }
      }
    }

    /**
     * Searches values() for a matching code; e.g. code 7 matches nothing and falls back to
     * NEEDS_VERIFICATION.
     */
    fun fromCode(code: Int): VerificationState {
      return values().find { it.code == code } ?: NEEDS_VERIFICATION
    }
  }
}
