-- Stub server: the ids that the app gives its payments and expenses (new UUIDs made offline), and the
-- gallery that /save_gallery keeps for a payment's receipt or an expense's photo.
ALTER TABLE payment ADD COLUMN paymentuuid VARCHAR(64);
ALTER TABLE expense ADD COLUMN expenseuuid VARCHAR(64);

CREATE TABLE IF NOT EXISTS gallery (
    id INT AUTO_INCREMENT PRIMARY KEY,
    userid INT, orgid INT, customerid VARCHAR(64), activityid VARCHAR(64), activitytype VARCHAR(50),
    galleryjson VARCHAR(4000), createddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);
