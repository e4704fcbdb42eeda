/*
 * Names the four wizard steps in order, each carrying a fixed integer from 0 to 3 that getValue
 * returns.
 */
package ge.smartwash.smartwash.core.enums;

public enum WizzardStageEnum {
    ADD_PHONE_NUMBER(0),
    CONFIRM_PHONE_NUMBER(1),
    ADD_CAR_NUMBER(2),
    ADD_CATEGORY(3);

    private final int value;

    WizzardStageEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
