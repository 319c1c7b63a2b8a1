/*
 * Row for a device's clearing or repair person: the YxrDeviceClearingUser fields plus the person's
 * name and phone. Equals and hashCode include the inherited fields.
 */
package com.velvavia.project.yxr.pojos.vo.device;

import com.velvavia.project.yxr.pojos.dao.YxrDeviceClearingUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 设备清运/维修人员（ydcu + cu） */
@EqualsAndHashCode(callSuper = true)
@Data
public class DeviceClearingUserPageVo extends YxrDeviceClearingUser {

    private String name;    //人员名称

    private String phone;   //人员电话
}
