-- Seed rows that no endpoint can write. The admin's password is Admin123 (README).
INSERT IGNORE INTO core_user (id, `no`, `name`, phone, passwd, role_id, `status`)
VALUES ('1', 'admin', '管理员', '13900000000', '$2a$10$MZi5E9f7c9XYIMHulkO9rey8WOi/Sd8Vo5Z7iOdIHLvjeQ8vrYhDa', 'admin', 1);

INSERT IGNORE INTO core_role_user (id, user_id, role_id, ext1, ext2)
VALUES ('1', '1', 'admin', '管理员', '13900000000');

INSERT IGNORE INTO core_config_enum (id, `type`, `name`, ext)
VALUES ('1', 'device_type', '120L', '1'),
       ('2', 'device_type', '240L', '2'),
       ('3', 'station_type', '餐饮店', '1'),
       ('4', 'station_type', '食堂', '2');

INSERT IGNORE INTO core_config_system (id, config_key, config_val)
VALUES ('1', 'app_environment', 'develop');
