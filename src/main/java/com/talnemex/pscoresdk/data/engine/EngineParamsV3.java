/*
 * Extends EngineParamsV2 with eight more EngineParameter values covering torque, accelerator, PTO,
 * brake and cruise-control readings. Each layer of the hierarchy writes its own fields after its
 * parent's, and reads them back in that same order. Because of this, a new field must be appended
 * at the matching position in both writeToParcel and the Parcel constructor. The conversion
 * constructors keep whatever the source type holds and start all eight new values empty.
 */
package com.talnemex.pscoresdk.data.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class EngineParamsV3 extends EngineParamsV2 {

    /**
     * Each of these eight fields is set to a fresh EngineParameter by every public constructor, so
     * they are non-null unless they come from a parcel.
     */
    public EngineParameter actual_engine_percent_torque;

    public EngineParameter engine_reference_torque;

    public EngineParameter accelerator_position;

    public EngineParameter pto_governor_state;

    public EngineParameter brake_switch;

    public EngineParameter cruise_control_active;

    public EngineParameter cruise_control_set_speed;

    public EngineParameter cruise_control_states;

    public EngineParamsV3() {
        super();
        actual_engine_percent_torque = new EngineParameter();
        engine_reference_torque = new EngineParameter();
        accelerator_position = new EngineParameter();
        pto_governor_state = new EngineParameter();
        brake_switch = new EngineParameter();
        cruise_control_active = new EngineParameter();
        cruise_control_set_speed = new EngineParameter();
        cruise_control_states = new EngineParameter();
    }

    /**
     * Copies every level deeply. The super call resolves to the V2 copy constructor, which also
     * copies fuel_rate.
     */
    public EngineParamsV3(EngineParamsV3 newParams) {
        super(newParams);
        actual_engine_percent_torque = new EngineParameter(newParams.actual_engine_percent_torque);
        engine_reference_torque = new EngineParameter(newParams.engine_reference_torque);
        accelerator_position = new EngineParameter(newParams.accelerator_position);
        pto_governor_state = new EngineParameter(newParams.pto_governor_state);
        brake_switch = new EngineParameter(newParams.brake_switch);
        cruise_control_active = new EngineParameter(newParams.cruise_control_active);
        cruise_control_set_speed = new EngineParameter(newParams.cruise_control_set_speed);
        cruise_control_states = new EngineParameter(newParams.cruise_control_states);
    }

    /**
     * Routes to V2's EngineParams constructor, so fuel_rate and all eight values start empty.
     */
    public EngineParamsV3(EngineParams anotherEngineParams) {
        super(anotherEngineParams);
        actual_engine_percent_torque = new EngineParameter();
        engine_reference_torque = new EngineParameter();
        accelerator_position = new EngineParameter();
        pto_governor_state = new EngineParameter();
        brake_switch = new EngineParameter();
        cruise_control_active = new EngineParameter();
        cruise_control_set_speed = new EngineParameter();
        cruise_control_states = new EngineParameter();
    }

    /**
     * Keeps fuel_rate through V2's copy constructor but blanks the eight V3 values. A V3 object
     * passed with static type EngineParamsV2 lands here and loses them.
     */
    public EngineParamsV3(EngineParamsV2 anotherEngineParams) {
        super(anotherEngineParams);
        actual_engine_percent_torque = new EngineParameter();
        engine_reference_torque = new EngineParameter();
        accelerator_position = new EngineParameter();
        pto_governor_state = new EngineParameter();
        brake_switch = new EngineParameter();
        cruise_control_active = new EngineParameter();
        cruise_control_set_speed = new EngineParameter();
        cruise_control_states = new EngineParameter();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is superclass fields, then fuel_rate, then the eight values in declaration
        // order. The Parcel constructor relies on exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.actual_engine_percent_torque, flags);
        dest.writeParcelable(this.engine_reference_torque, flags);
        dest.writeParcelable(this.accelerator_position, flags);
        dest.writeParcelable(this.pto_governor_state, flags);
        dest.writeParcelable(this.brake_switch, flags);
        dest.writeParcelable(this.cruise_control_active, flags);
        dest.writeParcelable(this.cruise_control_set_speed, flags);
        dest.writeParcelable(this.cruise_control_states, flags);
    }

    protected EngineParamsV3(Parcel in) {
        // super(in) must consume the base and fuel_rate entries first, so that each following read
        // lines up with the matching write.
        super(in);
        this.actual_engine_percent_torque = in.readParcelable(EngineParameter.class.getClassLoader());
        this.engine_reference_torque = in.readParcelable(EngineParameter.class.getClassLoader());
        this.accelerator_position = in.readParcelable(EngineParameter.class.getClassLoader());
        this.pto_governor_state = in.readParcelable(EngineParameter.class.getClassLoader());
        this.brake_switch = in.readParcelable(EngineParameter.class.getClassLoader());
        this.cruise_control_active = in.readParcelable(EngineParameter.class.getClassLoader());
        this.cruise_control_set_speed = in.readParcelable(EngineParameter.class.getClassLoader());
        this.cruise_control_states = in.readParcelable(EngineParameter.class.getClassLoader());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The parent check already compares the base fields and fuel_rate, so only the eight added
        // fields are compared here.
        if (!super.equals(o)) return false;

        EngineParamsV3 that = (EngineParamsV3) o;

        if (!Objects.equals(actual_engine_percent_torque, that.actual_engine_percent_torque))
            return false;
        if (!Objects.equals(engine_reference_torque, that.engine_reference_torque)) return false;
        if (!Objects.equals(accelerator_position, that.accelerator_position)) return false;
        if (!Objects.equals(pto_governor_state, that.pto_governor_state)) return false;
        if (!Objects.equals(brake_switch, that.brake_switch)) return false;
        if (!Objects.equals(cruise_control_active, that.cruise_control_active)) return false;
        if (!Objects.equals(cruise_control_set_speed, that.cruise_control_set_speed)) return false;
        return Objects.equals(cruise_control_states, that.cruise_control_states);
    }

    @Override
    public int hashCode() {
        // Continues the parent's hash chain. If all eight fields are null, each step adds 0, so
        // the result is the parent hash h times 31 to the eighth power.
        int result = super.hashCode();
        result = 31 * result + (actual_engine_percent_torque != null ? actual_engine_percent_torque.hashCode() : 0);
        result = 31 * result + (engine_reference_torque != null ? engine_reference_torque.hashCode() : 0);
        result = 31 * result + (accelerator_position != null ? accelerator_position.hashCode() : 0);
        result = 31 * result + (pto_governor_state != null ? pto_governor_state.hashCode() : 0);
        result = 31 * result + (brake_switch != null ? brake_switch.hashCode() : 0);
        result = 31 * result + (cruise_control_active != null ? cruise_control_active.hashCode() : 0);
        result = 31 * result + (cruise_control_set_speed != null ? cruise_control_set_speed.hashCode() : 0);
        result = 31 * result + (cruise_control_states != null ? cruise_control_states.hashCode() : 0);
        return result;
    }

    public static final Parcelable.Creator<EngineParamsV3> CREATOR = new Parcelable.Creator<EngineParamsV3>() {
        @Override
        public EngineParamsV3 createFromParcel(Parcel source) {
            return new EngineParamsV3(source);
        }

        @Override
        public EngineParamsV3[] newArray(int size) {
            return new EngineParamsV3[size];
        }
    };
}
