-- yxr schema (MariaDB 10.11). Applied at start by spring.sql.init; every statement is idempotent.
-- Tables of the project entities (pojos/dao) and the columns the callers name in wrappers.

-- 用户信息表
CREATE TABLE IF NOT EXISTS core_user (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `no` VARCHAR(64) NULL,
  `name` VARCHAR(255) NULL,
  phone VARCHAR(64) NULL,
  passwd VARCHAR(255) NULL,
  role_id VARCHAR(32) NULL,
  `status` INT DEFAULT 1,
  `type` INT NULL,
  company VARCHAR(255) NULL,
  source VARCHAR(255) NULL,
  balance DECIMAL(16,4) DEFAULT 0,
  operator_id VARCHAR(32) NULL,
  channel_id VARCHAR(32) NULL,
  clearing_config_id VARCHAR(32) NULL,
  address VARCHAR(255) NULL,
  detail_address VARCHAR(255) NULL,
  latlng VARCHAR(255) NULL,
  create_id VARCHAR(32) NULL,
  org_id VARCHAR(32) NULL,
  last_visit_time DATETIME NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 省
CREATE TABLE IF NOT EXISTS core_area_province (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  pinyin VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 市
CREATE TABLE IF NOT EXISTS core_area_city (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  parent VARCHAR(32) NULL,
  pinyin VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 区
CREATE TABLE IF NOT EXISTS core_area_district (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  parent VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 站点
CREATE TABLE IF NOT EXISTS yxr_station (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  `type` INT NULL,
  `status` INT DEFAULT 1,
  phone VARCHAR(64) NULL,
  org_id VARCHAR(32) NULL,
  channel_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  address VARCHAR(255) NULL,
  detail_address VARCHAR(255) NULL,
  latlng VARCHAR(255) NULL,
  venues_img TEXT NULL,
  storefront_img TEXT NULL,
  install_site_img TEXT NULL,
  eating_environment_img TEXT NULL,
  others_img TEXT NULL,
  type_remark VARCHAR(500) NULL,
  t_num_120 INT NULL,
  t_num_240 INT NULL,
  create_id VARCHAR(32) NULL,
  online_status INT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 
CREATE TABLE IF NOT EXISTS yxr_device (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `uid` VARCHAR(64) NULL,
  `type` INT NULL,
  operator_id VARCHAR(32) NULL,
  station_id VARCHAR(32) NULL,
  org_id VARCHAR(32) NULL,
  driver_id VARCHAR(32) NULL,
  oil DECIMAL(16,4) NULL,
  rubbish_total DECIMAL(16,4) DEFAULT 0,
  total_clean_oil DECIMAL(16,4) DEFAULT 0,
  total_oil DECIMAL(16,4) DEFAULT 0,
  channel_id VARCHAR(32) NULL,
  online_status INT NULL,
  `status` INT DEFAULT 0,
  outer_uid VARCHAR(64) NULL,
  data_record_source INT DEFAULT 0,
  address VARCHAR(255) NULL,
  detail_address VARCHAR(255) NULL,
  maintenance_status INT DEFAULT 0,
  latlng VARCHAR(255) NULL,
  cleanup_run_status INT DEFAULT 0,
  clearing_config_id VARCHAR(32) NULL,
  charge_config_id VARCHAR(32) NULL,
  workers_id VARCHAR(32) NULL,
  ewm VARCHAR(255) NULL,
  maintenance_id VARCHAR(32) NULL,
  freeze_size INT DEFAULT 0,
  create_id VARCHAR(32) NULL,
  last_maintenance_time DATETIME NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 设备二维码
CREATE TABLE IF NOT EXISTS yxr_device_ewm (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `uid` VARCHAR(64) NULL,
  ewm_pic VARCHAR(255) NULL,
  ewm_value VARCHAR(255) NULL,
  device_tyoe VARCHAR(255) NULL,
  address VARCHAR(255) NULL,
  operator_id VARCHAR(32) NULL,
  `status` INT DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 设备安装表
CREATE TABLE IF NOT EXISTS yxr_device_install (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  device_uid VARCHAR(64) NULL,
  is_initiate INT NULL,
  is_heating INT NULL,
  is_blowdown INT NULL,
  dx_is_ok INT NULL,
  is_px INT NULL,
  before_image TEXT NULL,
  after_image TEXT NULL,
  maintenance_id VARCHAR(32) NULL,
  `status` INT NULL,
  not_finish_remark VARCHAR(500) NULL,
  station_id VARCHAR(32) NULL,
  device_freeze_size INT NULL,
  latlng VARCHAR(255) NULL,
  is_gd INT NULL,
  js_is_ok INT NULL,
  pw_is_ok INT NULL,
  gyq_is_ok INT NULL,
  dy_is_ok INT NULL,
  lbk_is_ok INT NULL,
  zdjs_is_ok INT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 设备分配的清运、维修人员
CREATE TABLE IF NOT EXISTS yxr_device_clearing_user (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  device_id VARCHAR(32) NULL,
  user_id VARCHAR(32) NULL,
  `type` INT NULL,
  operator_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 设备维修（保养）记录
CREATE TABLE IF NOT EXISTS yxr_maintenance_record (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  device_id VARCHAR(32) NULL,
  device_uid VARCHAR(64) NULL,
  device_freeze_size INT NULL,
  `type` INT NULL,
  `status` INT DEFAULT 0,
  org_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  address VARCHAR(255) NULL,
  maintenance_id VARCHAR(32) NULL,
  phone VARCHAR(64) NULL,
  maintenance_time DATETIME NULL,
  start_time DATETIME NULL,
  end_time DATETIME NULL,
  content TEXT NULL,
  is_initiate INT NULL,
  is_heating INT NULL,
  is_blowdown INT NULL,
  flq_is_ok INT NULL,
  lw_is_ok INT NULL,
  gyq_is_ok INT NULL,
  is_px INT NULL,
  fault_problem VARCHAR(500) NULL,
  before_image TEXT NULL,
  after_image TEXT NULL,
  not_finish_remark VARCHAR(500) NULL,
  pics TEXT NULL,
  video_path TEXT NULL,
  original_id VARCHAR(32) NULL,
  create_id VARCHAR(32) NULL,
  channel_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 
CREATE TABLE IF NOT EXISTS yxr_clearing_order (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `type` INT NULL,
  org_id VARCHAR(32) NULL,
  clearing_config_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  station_id VARCHAR(32) NULL,
  channel_id VARCHAR(32) NULL,
  device_id VARCHAR(32) NULL,
  device_uid VARCHAR(64) NULL,
  order_sn VARCHAR(64) NULL,
  driver_id VARCHAR(32) NULL,
  driver_phone VARCHAR(64) NULL,
  `status` INT NULL,
  order_clearing_status INT NULL,
  clearing_money DECIMAL(16,4) NULL,
  clearing_time DATETIME NULL,
  cleaning_time DATETIME NULL,
  clearing_oil DECIMAL(16,4) NULL,
  oil DECIMAL(16,4) NULL,
  rubbish DECIMAL(16,4) NULL,
  clean_oil DECIMAL(16,4) NULL,
  clean_ratio DECIMAL(16,4) NULL,
  verification_time DATETIME NULL,
  pics TEXT NULL,
  device_freeze_size INT NULL,
  receive_img TEXT NULL,
  remark VARCHAR(500) NULL,
  create_id VARCHAR(32) NULL,
  factory_money DECIMAL(16,4) NULL,
  ml_money DECIMAL(16,4) NULL,
  is_need_bucket INT NULL,
  estimated_weight DECIMAL(16,4) NULL,
  workers_id VARCHAR(32) NULL,
  maintenance_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 结算模板
CREATE TABLE IF NOT EXISTS yxr_clearing_config (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  `type` INT NULL,
  clearing_type INT NULL,
  money_total DECIMAL(16,4) NULL,
  operator_id VARCHAR(32) NULL,
  channel_id VARCHAR(32) NULL,
  address VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 结算模板阶梯
CREATE TABLE IF NOT EXISTS yxr_clearing_config_ladder (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  config_id VARCHAR(32) NULL,
  weight DECIMAL(16,4) NULL,
  money DECIMAL(16,4) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 结算模板关联的结算账户
CREATE TABLE IF NOT EXISTS yxr_clearing_config_account (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  config_id VARCHAR(32) NULL,
  account_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 结算（提现）账户
CREATE TABLE IF NOT EXISTS yxr_clearing_account (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  phone VARCHAR(64) NULL,
  `type` VARCHAR(255) NULL,
  type_user_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  pay_type INT NULL,
  pay_config TEXT NULL,
  periodic VARCHAR(255) NULL,
  balance DECIMAL(16,4) DEFAULT 0,
  `status` INT DEFAULT 0,
  judge_pics TEXT NULL,
  judge_user_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 结算入账记录（冻结到期后计入余额）
CREATE TABLE IF NOT EXISTS yxr_clearing_account_money_record (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  order_id VARCHAR(64) NULL,
  source_id VARCHAR(32) NULL,
  money DECIMAL(16,4) NULL,
  freeze_end_time DATETIME NULL,
  is_add_balance INT DEFAULT 0,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 提现记录
CREATE TABLE IF NOT EXISTS yxr_withdrawals_record (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `no` VARCHAR(64) NULL,
  account_id VARCHAR(32) NULL,
  amount DECIMAL(16,4) NULL,
  operator_id VARCHAR(32) NULL,
  `status` INT NULL,
  judge_status INT NULL,
  ali_result TEXT NULL,
  refuse_remark VARCHAR(500) NULL,
  judge_user_id VARCHAR(32) NULL,
  fail_remark VARCHAR(500) NULL,
  is_withdrawals INT DEFAULT 0,
  clearing_type INT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 收支记录
CREATE TABLE IF NOT EXISTS yxr_income_spending_record (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `type` INT NULL,
  money VARCHAR(255) NULL,
  balance VARCHAR(255) NULL,
  source_id TEXT NULL,
  remark VARCHAR(500) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 判断记录表
CREATE TABLE IF NOT EXISTS yxr_judge_record (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  address VARCHAR(255) NULL,
  detail_address VARCHAR(255) NULL,
  phone VARCHAR(64) NULL,
  latlng VARCHAR(255) NULL,
  others_img TEXT NULL,
  license_img TEXT NULL,
  contract_img TEXT NULL,
  station_id VARCHAR(32) NULL,
  org_id VARCHAR(32) NULL,
  channel_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  use_oil DECIMAL(16,4) NULL,
  remark VARCHAR(500) NULL,
  json_body TEXT NULL,
  `type` VARCHAR(255) NULL,
  clearing_config_id VARCHAR(32) NULL,
  group_type VARCHAR(255) NULL,
  `status` INT DEFAULT 0,
  refuse_remark VARCHAR(500) NULL,
  create_id VARCHAR(32) NULL,
  judge_user_id VARCHAR(32) NULL,
  data_record_source INT NULL,
  group_type_id VARCHAR(32) NULL,
  t_num_120 INT NULL,
  t_num_240 INT NULL,
  storefront_img TEXT NULL,
  install_site_img TEXT NULL,
  eating_environment_img TEXT NULL,
  type_remark VARCHAR(500) NULL,
  judge_size INT NULL,
  results_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 审核组
CREATE TABLE IF NOT EXISTS yxr_judge_group (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  `size` INT NULL,
  is_use INT DEFAULT 1,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 审核组人员
CREATE TABLE IF NOT EXISTS yxr_judge_group_user (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  group_id VARCHAR(32) NULL,
  user_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 审核组审核记录
CREATE TABLE IF NOT EXISTS yxr_judge_group_record (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  record_id VARCHAR(32) NULL,
  group_id VARCHAR(32) NULL,
  judge_user_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  `status` VARCHAR(255) NULL,
  refuse_remark VARCHAR(500) NULL,
  judge_time DATETIME NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 废油回收厂
CREATE TABLE IF NOT EXISTS yxr_recovery_factory (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  `name` VARCHAR(255) NULL,
  phone VARCHAR(64) NULL,
  address VARCHAR(255) NULL,
  detail_address VARCHAR(255) NULL,
  operator_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 废油回收供应商每月废油单价
CREATE TABLE IF NOT EXISTS yxr_recovery_factory_univalent (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  factory_id VARCHAR(32) NULL,
  `month` VARCHAR(32) NULL,
  univalent VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 回收厂每月回收金额、回收量
CREATE TABLE IF NOT EXISTS yxr_recovery_factory_month (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  factory_id VARCHAR(32) NULL,
  `month` VARCHAR(32) NULL,
  money DECIMAL(16,4) NULL,
  num INT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 运营商月度目标
CREATE TABLE IF NOT EXISTS yxr_operator_goal (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  operator_id VARCHAR(32) NULL,
  `month` VARCHAR(32) NULL,
  goal INT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 运营商运营开支
CREATE TABLE IF NOT EXISTS yxr_operator_operate_cost (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  operator_id VARCHAR(32) NULL,
  `month` VARCHAR(32) NULL,
  money DECIMAL(16,4) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 商户材料开支
CREATE TABLE IF NOT EXISTS yxr_org_material_cost (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  org_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  `month` VARCHAR(32) NULL,
  money DECIMAL(16,4) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- 用户回访记录
CREATE TABLE IF NOT EXISTS yxr_user_return_record (
  id VARCHAR(32) NOT NULL,
  is_deleted TINYINT NOT NULL DEFAULT 0,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME NULL,
  user_id VARCHAR(32) NULL,
  operator_id VARCHAR(32) NULL,
  `type` VARCHAR(255) NULL,
  content TEXT NULL,
  pics TEXT NULL,
  create_id VARCHAR(32) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- framework tables (stubs/java com.velvavia.*)
CREATE TABLE IF NOT EXISTS core_config_enum (
    id          VARCHAR(32)  NOT NULL PRIMARY KEY,
    `type`      VARCHAR(64)  NULL COMMENT '枚举类型，如 device_type、station_type',
    `name`      VARCHAR(128) NULL COMMENT '显示名称',
    ext         VARCHAR(64)  NULL COMMENT '取值（类型编号）',
    is_deleted  TINYINT      DEFAULT 0,
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     NULL,
    KEY idx_core_config_enum_type (`type`)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_config_system (
    id          VARCHAR(32)   NOT NULL PRIMARY KEY,
    config_key  VARCHAR(64)   NULL COMMENT '配置键，如 app_environment',
    config_val  VARCHAR(1024) NULL COMMENT '配置值',
    is_deleted  TINYINT       DEFAULT 0,
    create_time DATETIME      DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME      NULL,
    KEY idx_core_config_system_key (config_key)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_log_process (
    id          VARCHAR(32)  NOT NULL PRIMARY KEY,
    title       VARCHAR(128) NULL COMMENT '导入名称',
    `status`    INT          DEFAULT 0 COMMENT '0 处理中 1 完成 2 失败',
    total       INT          DEFAULT 0 COMMENT '提交条数',
    success_num INT          DEFAULT 0 COMMENT '成功条数',
    result_file VARCHAR(512) NULL COMMENT '异常数据表地址',
    is_deleted  TINYINT      DEFAULT 0,
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     NULL
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_role_user (
    id          VARCHAR(32)  NOT NULL PRIMARY KEY,
    user_id     VARCHAR(32)  NULL,
    role_id     VARCHAR(64)  NULL,
    type_id     VARCHAR(64)  NULL,
    ext1        VARCHAR(255) NULL,
    ext2        VARCHAR(255) NULL,
    ext3        VARCHAR(255) NULL,
    is_deleted  TINYINT      DEFAULT 0,
    create_time DATETIME     DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME     NULL,
    KEY idx_core_role_user_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS core_platform_unique (
    id          VARCHAR(32) NOT NULL PRIMARY KEY,
    user_id     VARCHAR(32) NULL,
    is_deleted  TINYINT     DEFAULT 0,
    create_time DATETIME    DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME    NULL,
    KEY idx_core_platform_unique_user (user_id)
) ENGINE = InnoDB DEFAULT CHARSET = utf8mb4;

