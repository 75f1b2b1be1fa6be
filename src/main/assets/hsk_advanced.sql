-- Source of hsk_advanced.rdb, the word database shipped in assets.
-- Rebuild: rm -f hsk_advanced.rdb && sqlite3 hsk_advanced.rdb < hsk_advanced.sql
-- progress: one row a unit, seq equals the chapter number.
-- words: sound_index is 0-based (0 plays hsk_advanced_lite_us0001.mp3).
CREATE TABLE progress (seq integer primary key, chapter text, is_complete integer, is_schedule integer);
INSERT INTO progress VALUES (1, '1', 0, 0);
INSERT INTO progress VALUES (2, '2', 0, 0);
INSERT INTO progress VALUES (3, '3', 0, 0);

CREATE TABLE words (seq integer primary key, day integer, word text, translated text, sound_index integer,
    last_access integer, weight integer, read_cnt integer, sound_symbol text, roman_sound_symbol text);
INSERT INTO words VALUES (1, 1, '保障', 'guarantee', 0, 0, 0, 0, 'bǎozhàng', 'baozhang');
INSERT INTO words VALUES (2, 1, '策略', 'strategy', 1, 0, 0, 0, 'cèlüè', 'celue');
INSERT INTO words VALUES (3, 1, '承担', 'undertake', 2, 0, 0, 0, 'chéngdān', 'chengdan');
INSERT INTO words VALUES (4, 1, '敦促', 'urge', 3, 0, 0, 0, 'dūncù', 'duncu');
INSERT INTO words VALUES (5, 1, '反驳', 'refute', 4, 0, 0, 0, 'fǎnbó', 'fanbo');
INSERT INTO words VALUES (6, 1, '概括', 'summarize', 5, 0, 0, 0, 'gàikuò', 'gaikuo');
INSERT INTO words VALUES (7, 1, '衡量', 'measure', 6, 0, 0, 0, 'héngliáng', 'hengliang');
INSERT INTO words VALUES (8, 1, '激励', 'motivate', 7, 0, 0, 0, 'jīlì', 'jili');
INSERT INTO words VALUES (9, 2, '刻苦', 'hardworking', 8, 0, 0, 0, 'kèkǔ', 'keku');
INSERT INTO words VALUES (10, 2, '履行', 'fulfill', 9, 0, 0, 0, 'lǚxíng', 'lvxing');
INSERT INTO words VALUES (11, 2, '盲目', 'blind', 10, 0, 0, 0, 'mángmù', 'mangmu');
INSERT INTO words VALUES (12, 2, '挪用', 'embezzle', 11, 0, 0, 0, 'nuóyòng', 'nuoyong');
INSERT INTO words VALUES (13, 2, '排斥', 'reject', 12, 0, 0, 0, 'páichì', 'paichi');
INSERT INTO words VALUES (14, 2, '迁徙', 'migrate', 13, 0, 0, 0, 'qiānxǐ', 'qianxi');
INSERT INTO words VALUES (15, 2, '融洽', 'harmonious', 14, 0, 0, 0, 'róngqià', 'rongqia');
INSERT INTO words VALUES (16, 2, '塑造', 'shape', 15, 0, 0, 0, 'sùzào', 'suzao');
INSERT INTO words VALUES (17, 3, '探索', 'explore', 16, 0, 0, 0, 'tànsuǒ', 'tansuo');
INSERT INTO words VALUES (18, 3, '完善', 'perfect', 17, 0, 0, 0, 'wánshàn', 'wanshan');
INSERT INTO words VALUES (19, 3, '协调', 'coordinate', 18, 0, 0, 0, 'xiétiáo', 'xietiao');
INSERT INTO words VALUES (20, 3, '严峻', 'severe', 19, 0, 0, 0, 'yánjùn', 'yanjun');
INSERT INTO words VALUES (21, 3, '遵循', 'follow', 20, 0, 0, 0, 'zūnxún', 'zunxun');
INSERT INTO words VALUES (22, 3, '抱怨', 'complain', 21, 0, 0, 0, 'bàoyuàn', 'baoyuan');
INSERT INTO words VALUES (23, 3, '沉默', 'silent', 22, 0, 0, 0, 'chénmò', 'chenmo');
INSERT INTO words VALUES (24, 3, '繁荣', 'prosperous', 23, 0, 0, 0, 'fánróng', 'fanrong');
