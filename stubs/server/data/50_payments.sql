-- Stub server: the ids that the app gives its payments and expenses (new UUIDs made offline).
ALTER TABLE payment ADD COLUMN paymentuuid VARCHAR(64);
ALTER TABLE expense ADD COLUMN expenseuuid VARCHAR(64);
