-- Stub server: when an appointment was visited; the dynamic form: each organisation's form (the customer
-- form, as the customers' script makes it, made here too if it is missing) and each customer's filled-in copy.
ALTER TABLE appointment ADD COLUMN visittime TIMESTAMP;

CREATE TABLE IF NOT EXISTS customerform (orgid INT PRIMARY KEY, formdata VARCHAR(8000), contactdata VARCHAR(4000));
INSERT INTO customerform SELECT 1, '[{"Values":['
    || '{"type":"TextView","label":"Visit report"},'
    || '{"type":"EditText","placeholder":"Remarks","value":""},'
    || '{"type":"Spinner","label":"Interest","listitems":"High,Medium,Low","defaultvalue":"Medium","value":""},'
    || '{"type":"CheckBox","placeholder":"Sample given","defaultvalue":"0","value":""}]}]', '[{"Contacts":[]}]'
    WHERE NOT EXISTS (SELECT orgid FROM customerform WHERE orgid = 1);

CREATE TABLE customerformvalues (
    orgid INT, customerid VARCHAR(64), formdata VARCHAR(8000), updateddate TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (orgid, customerid)
);
